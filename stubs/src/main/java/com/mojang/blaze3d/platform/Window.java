// Stand-in for Minecraft's Window (SRG names): the GUI-scaled size, and the modifier keys held.
package com.mojang.blaze3d.platform;

public class Window {
    public int guiScaledWidth = 960;
    public int guiScaledHeight = 540;
    public boolean ctrlDown, shiftDown;

    public int m_85445_() { return guiScaledWidth; }
    public int m_85446_() { return guiScaledHeight; }
}

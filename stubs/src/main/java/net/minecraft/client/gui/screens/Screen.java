// Stand-in for Minecraft's Screen (SRG names): size and font set when the game opens it, input
// handlers that do nothing by default, and Escape closing it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class Screen {
    public final Component title;
    /** Width and height in GUI pixels. */
    public int f_96543_, f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) { this.title = title; }

    public void init(Font font, int width, int height) {
        f_96547_ = font;
        f_96543_ = width;
        f_96544_ = height;
    }

    /** Whether opening it pauses the game. */
    public boolean m_7043_() { return true; }

    /** Draws the screen. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    /** Mouse button pressed. */
    public boolean m_6375_(double x, double y, int button) { return false; }

    /** Mouse button released. */
    public boolean m_6348_(double x, double y, int button) { return false; }

    /** Mouse moved with a button held. */
    public boolean m_7979_(double x, double y, int button, double dx, double dy) { return false; }

    /** Mouse wheel. */
    public boolean m_6050_(double x, double y, double delta) { return false; }

    /** Character typed. */
    public boolean m_5534_(char c, int modifiers) { return false; }

    /** Key pressed: Escape closes the screen. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_ESCAPE) return false;
        Minecraft.m_91087_().m_91152_(null);
        return true;
    }

    /** Ctrl held. */
    public static boolean m_96637_() { return Minecraft.m_91087_().m_91268_().ctrlDown; }

    /** Shift held. */
    public static boolean m_96638_() { return Minecraft.m_91087_().m_91268_().shiftDown; }
}

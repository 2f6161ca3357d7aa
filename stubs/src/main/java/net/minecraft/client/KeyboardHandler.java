// Stand-in for Minecraft's KeyboardHandler (SRG names): the system clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    public String clipboard = "";

    /** Sets the clipboard. */
    public void m_90911_(String text) {
        clipboard = text;
        System.out.println("[clipboard] " + text);
    }

    /** Reads the clipboard. */
    public String m_90876_() { return clipboard; }
}

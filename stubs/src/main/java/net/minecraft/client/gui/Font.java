// Stand-in for Minecraft's Font (SRG names): text measured at 6 px a character; a formatting code
// (a section sign and the character after it) takes no room.
package net.minecraft.client.gui;

public class Font {
    /** Pixel width of the string. */
    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++;
            else width += 6;
        }
        return width;
    }
}

// Stand-in for Minecraft's Gui (SRG names): the HUD's action-bar message.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    /** Shows the message on the action bar. */
    public void m_93063_(Component message, boolean animate) {
        System.out.println("[action bar] " + message.getString());
    }
}

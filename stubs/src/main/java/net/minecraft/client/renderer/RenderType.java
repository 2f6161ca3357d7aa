// Stand-in for Minecraft's RenderType (SRG names): a named render type.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay");

    public final String name;

    private RenderType(String name) { this.name = name; }

    /** Flat fills drawn over GUI items. */
    public static RenderType m_286086_() { return GUI_OVERLAY; }
}

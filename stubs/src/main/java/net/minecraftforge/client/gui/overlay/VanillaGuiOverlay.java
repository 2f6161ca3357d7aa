// Stand-in for Forge's VanillaGuiOverlay: the vanilla HUD overlays the mod names.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    /** The status-effect icons. */
    POTION_ICONS("potion_icons");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) { this.type = new NamedGuiOverlay(id); }

    public NamedGuiOverlay type() { return type; }
}

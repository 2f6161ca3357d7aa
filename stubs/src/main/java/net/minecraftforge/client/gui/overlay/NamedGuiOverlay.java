// Stand-in for Forge's NamedGuiOverlay: a registered overlay's id.
package net.minecraftforge.client.gui.overlay;

public record NamedGuiOverlay(String id) {}

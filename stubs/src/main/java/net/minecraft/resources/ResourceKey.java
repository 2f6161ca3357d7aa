// Stand-in for Minecraft's ResourceKey (SRG names): a registry name and an id, equal by value.
package net.minecraft.resources;

public record ResourceKey<T>(String registry, ResourceLocation location) {

    public ResourceKey(String registry, String id) { this(registry, new ResourceLocation(id)); }

    /** The id. */
    public ResourceLocation m_135782_() { return location; }
}

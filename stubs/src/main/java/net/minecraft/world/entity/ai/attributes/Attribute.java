// Stand-in for Minecraft's Attribute: an attribute's id.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String id) {}

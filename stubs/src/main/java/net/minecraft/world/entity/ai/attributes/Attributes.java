// Stand-in for Minecraft's Attributes (SRG names): the attribute the mod reads.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** Armour toughness. */
    public static final Attribute f_22285_ = new Attribute("generic.armor_toughness");
}

// Stand-in for Minecraft's Level (SRG names): the dimension keys.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("dimension", "overworld");
    /** The Nether. */
    public static final ResourceKey<Level> f_46429_ = new ResourceKey<>("dimension", "the_nether");
}

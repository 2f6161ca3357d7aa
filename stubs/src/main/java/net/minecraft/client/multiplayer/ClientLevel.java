// Stand-in for Minecraft's ClientLevel (SRG names): the world's dimension, time, and the biome and
// light where the player stands.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;

public class ClientLevel extends Level {
    public ResourceKey<Level> dimension = OVERWORLD;
    /** Null for a biome without a registry key. */
    public ResourceKey<Biome> biome = new ResourceKey<>("worldgen/biome", "plains");
    public int blockLight = 0, skyLight = 15;
    public long dayTime = 0;

    public Holder<Biome> m_204166_(BlockPos pos) { return new Holder<>(biome); }

    /** The brighter of block and sky light. */
    public int m_46803_(BlockPos pos) { return Math.max(blockLight, skyLight); }

    public int m_45517_(LightLayer layer, BlockPos pos) { return layer == LightLayer.BLOCK ? blockLight : skyLight; }

    public long m_46468_() { return dayTime; }

    public ResourceKey<Level> m_46472_() { return dimension; }
}

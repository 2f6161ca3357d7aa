// Stand-in for Minecraft's Entity (SRG names): position, rotation and id.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class Entity {
    public double x, y, z;
    public float yaw, pitch;
    private final UUID uuid = UUID.randomUUID();

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }

    /** The block the entity stands in. */
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public UUID m_20148_() { return uuid; }

    /** Yaw in degrees, unwrapped. */
    public float m_146908_() { return yaw; }

    public float m_146909_() { return pitch; }

    /** The horizontal direction faced. */
    public Direction m_6350_() { return Direction.fromYaw(yaw); }
}

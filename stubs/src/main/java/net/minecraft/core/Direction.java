// Stand-in for Minecraft's Direction (SRG names): the horizontal directions, in the order of yaw
// quarter turns from 0 (south).
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    SOUTH, WEST, NORTH, EAST;

    /** Lowercase name. */
    public String m_7912_() { return name().toLowerCase(Locale.ROOT); }

    /** The direction faced at a yaw in degrees. */
    public static Direction fromYaw(float yaw) { return values()[(int) Math.floor(yaw / 90.0 + 0.5) & 3]; }
}

// Stand-in for Minecraft's Mth (SRG names): the maths helpers the mod calls.
package net.minecraft.util;

public class Mth {
    /** Rounds up to an int. */
    public static int m_14167_(float value) { return (int) Math.ceil(value); }

    /** Wraps an angle in degrees into -180..180. */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360f;
        if (wrapped >= 180f) wrapped -= 360f;
        if (wrapped < -180f) wrapped += 360f;
        return wrapped;
    }

    /** Clamps value into min..max. */
    public static float m_14036_(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }
}

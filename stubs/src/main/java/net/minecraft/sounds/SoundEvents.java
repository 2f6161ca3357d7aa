// Stand-in for Minecraft's SoundEvents (SRG names): the sound the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    /** An item breaking. */
    public static final SoundEvent f_11871_ = new SoundEvent("entity.item.break");
}

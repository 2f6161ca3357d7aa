// Stand-in for Minecraft's MobEffectInstance (SRG names): an active status effect.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** 0 is level I. */
    public int m_19564_() { return amplifier; }

    /** Ticks left; negative is infinite. */
    public int m_19557_() { return duration; }

    public MobEffect m_19544_() { return effect; }
}

// Stand-in for Minecraft's MobEffect (SRG names): a kind of status effect.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public record MobEffect(String id, String name) {
    /** The display name. */
    public Component m_19482_() { return Component.m_237113_(name); }
}

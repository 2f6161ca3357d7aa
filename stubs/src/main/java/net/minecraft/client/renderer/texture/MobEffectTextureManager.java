// Stand-in for Minecraft's MobEffectTextureManager (SRG names): status-effect icons.
package net.minecraft.client.renderer.texture;

import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    /** The icon of an effect. */
    public TextureAtlasSprite m_118732_(MobEffect effect) { return new TextureAtlasSprite("mob_effect/" + effect.id()); }
}

// Stand-in for Minecraft's LocalPlayer (SRG names): the player's state that the mod reads, and the
// messages and sounds it gets.
package net.minecraft.client.player;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends LivingEntity {
    public final Inventory inventory = new Inventory();
    public final FoodData foodData = new FoodData();
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    public float absorption;
    public int armor;
    public double armorToughness;

    public LocalPlayer() { super(20f); }

    /** The stack in an equipment slot, read from the inventory (main hand: hotbar slot 0). */
    public ItemStack m_6844_(EquipmentSlot slot) { return inventory.m_8020_(slot.inventorySlot); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public float m_6103_() { return absorption; }

    public int m_21230_() { return armor; }

    public double m_21133_(Attribute attribute) { return attribute == Attributes.f_22285_ ? armorToughness : 0; }

    public Inventory m_150109_() { return inventory; }

    public FoodData m_36324_() { return foodData; }

    /** Plays a sound to the player. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        System.out.println("[sound] " + sound.id());
    }

    /** Shows a message in chat, or on the action bar. */
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}

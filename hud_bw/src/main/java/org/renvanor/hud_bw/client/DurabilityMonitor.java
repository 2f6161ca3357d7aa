/*
 * Warns once when an item in any of six tracked equipment slots falls to or below the configured
 * durability percentage, showing a translated message and, optionally, a sound. checkDurability
 * walks the slots on each call, and checkSlot computes the remaining percent for one slot.
 * warnedSlots acts as a latch for each slot, so a warning repeats only after that slot is emptied,
 * holds an item that fails the damageable check, or rises back above the threshold.
 */
package org.renvanor.hud_bw.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class DurabilityMonitor {

    private static final EquipmentSlot[] TRACKED = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
        EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND
    };

    /**
     * The static block below starts every tracked slot at false. True means the slot has already
     * warned, and it stays true until the item recovers or leaves the slot.
     */
    private static final Map<EquipmentSlot, Boolean> warnedSlots = new EnumMap<>(EquipmentSlot.class);

    static {
        for (EquipmentSlot s : TRACKED) warnedSlots.put(s, false);
    }

    public static void checkDurability(Minecraft client) {
        if (client.f_91074_ == null || !HudConfig.durabilityWarnEnabled) return;

        for (EquipmentSlot slot : TRACKED) {
            checkSlot(client, slot);
        }
    }

    private static void checkSlot(Minecraft client, EquipmentSlot slot) {
        ItemStack stack = client.f_91074_.m_6844_(slot);
        // Clearing the latch here means a new low-durability item placed in the slot later warns
        // again.
        if (stack.m_41619_() || !stack.m_41763_()) {
            warnedSlots.put(slot, false);
            return;
        }

        int maxDmg = stack.m_41776_();
        int remaining = maxDmg - stack.m_41773_();
        // Example: maxDmg 250 and m_41773_() 230 leave 20, which is 8%. With warnThr 10 that warns.
        float percent = (remaining / (float) maxDmg) * 100f;
        float warnThr = HudConfig.durabilityWarnPercent;

        if (percent <= warnThr) {
            if (!warnedSlots.getOrDefault(slot, false)) {
                // The percent is truncated for display, so 9.6 percent shows as 9.
                showWarning(client, stack, (int) percent);
                warnedSlots.put(slot, true);
            }
        } else {
            warnedSlots.put(slot, false);
        }
    }

    private static void showWarning(Minecraft client, ItemStack stack, int percentVal) {
        Component itemName = stack.m_41786_();
        Component warningText = Component.m_237110_("hud_bw.warning.break", itemName, percentVal);
        client.f_91065_.m_93063_(warningText, false);
        
        if (HudConfig.durabilityWarnSound && client.f_91074_ != null) {
            client.f_91074_.m_5496_(SoundEvents.f_11871_, 1.0f, 1.0f);
        }
    }
}

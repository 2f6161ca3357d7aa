// Stand-in for Minecraft's Inventory (SRG names): 36 main slots (0-8 the hotbar), 4 armour slots
// (36 feet to 39 head) and the offhand slot (40).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] slots = new ItemStack[41];

    public Inventory() { Arrays.fill(slots, ItemStack.f_41583_); }

    /** Number of slots. */
    public int m_6643_() { return slots.length; }

    /** The stack in slot i. */
    public ItemStack m_8020_(int i) { return slots[i]; }
}

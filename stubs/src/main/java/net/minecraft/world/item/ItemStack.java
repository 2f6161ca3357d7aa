// Stand-in for Minecraft's ItemStack (SRG names): an item, its count, and its damage out of its
// maximum (0 for an item without durability).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    /** The shared empty stack. */
    public static final ItemStack f_41583_ = new ItemStack(new Item("air", "Air"), 0, 0, 0);

    private final Item item;
    private final int count;
    private final int damage;
    private final int maxDamage;

    public ItemStack(Item item, int count, int damage, int maxDamage) {
        this.item = item;
        this.count = count;
        this.damage = damage;
        this.maxDamage = maxDamage;
    }

    public boolean m_41619_() { return count <= 0; }

    /** Has durability. */
    public boolean m_41763_() { return maxDamage > 0; }

    public int m_41776_() { return maxDamage; }

    /** Damage taken. */
    public int m_41773_() { return damage; }

    /** Display name. */
    public Component m_41786_() { return Component.m_237113_(item.name); }

    public Item m_41720_() { return item; }

    public int m_41613_() { return count; }
}

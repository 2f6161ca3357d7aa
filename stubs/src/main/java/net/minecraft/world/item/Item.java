// Stand-in for Minecraft's Item (SRG names): a kind of item (one instance a kind) and its
// durability bar, green when whole, turning red as the damage grows.
package net.minecraft.world.item;

import java.awt.Color;

public class Item {
    public final String id;
    public final String name;

    public Item(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The durability bar shows once the item is damaged. */
    public boolean m_142522_(ItemStack stack) { return stack.m_41763_() && stack.m_41773_() > 0; }

    /** Filled width of the 13 px bar. */
    public int m_142158_(ItemStack stack) { return Math.round(13f * remaining(stack)); }

    /** Bar colour, RGB. */
    public int m_142159_(ItemStack stack) { return Color.HSBtoRGB(remaining(stack) / 3f, 1f, 1f) & 0xFFFFFF; }

    private static float remaining(ItemStack stack) {
        return Math.max(0f, (stack.m_41776_() - stack.m_41773_()) / (float) stack.m_41776_());
    }
}

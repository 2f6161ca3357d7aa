// Stand-in for Minecraft's EquipmentSlot: the armour and hand slots, each with its inventory slot
// (main hand is hotbar slot 0).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(40), FEET(36), LEGS(37), CHEST(38), HEAD(39);

    public final int inventorySlot;

    EquipmentSlot(int inventorySlot) { this.inventorySlot = inventorySlot; }
}

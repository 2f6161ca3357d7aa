// Stand-in for Minecraft's HitResult: what the crosshair is aimed at (a block, unless an entity).
package net.minecraft.world.phys;

public class HitResult {}

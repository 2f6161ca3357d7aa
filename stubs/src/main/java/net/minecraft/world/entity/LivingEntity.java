// Stand-in for Minecraft's LivingEntity (SRG names): health.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public float health;
    public float maxHealth;

    public LivingEntity(float maxHealth) {
        this.health = maxHealth;
        this.maxHealth = maxHealth;
    }

    public float m_21223_() { return health; }
    /**
     * Max health is a plain field here, whereas Minecraft reads it from the max-health attribute.
     */
    public float m_21233_() { return maxHealth; }
}

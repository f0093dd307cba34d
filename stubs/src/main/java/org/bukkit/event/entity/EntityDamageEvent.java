// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class EntityDamageEvent extends standin.CancellableEvent {

    private final Entity entity;
    private final DamageSource damageSource;
    private final double damage;

    public EntityDamageEvent(Entity entity, DamageSource damageSource, double damage) {
        this.entity = entity;
        this.damageSource = damageSource;
        this.damage = damage;
    }

    public Entity getEntity() {
        return entity;
    }

    public EntityType getEntityType() {
        return entity.getType();
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    /**
     * Returns the constructor's damage as is, with none of Bukkit's damage modifiers applied.
     */
    public double getFinalDamage() {
        return damage;
    }
}

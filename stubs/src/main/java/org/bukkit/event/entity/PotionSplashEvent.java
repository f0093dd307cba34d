// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.entity;

import java.util.Collection;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class PotionSplashEvent extends standin.CancellableEvent {

    private final Entity potion;
    private final Map<LivingEntity, Double> affected;

    /** Each affected entity is mapped to its intensity, from 0 to 1. */
    public PotionSplashEvent(Entity potion, Map<LivingEntity, Double> affected) {
        this.potion = potion;
        this.affected = affected;
    }

    public Entity getEntity() {
        return potion;
    }

    public Collection<LivingEntity> getAffectedEntities() {
        return affected.keySet();
    }

    public double getIntensity(LivingEntity entity) {
        return affected.getOrDefault(entity, 0.0);
    }

    public void setIntensity(LivingEntity entity, double intensity) {
        affected.put(entity, Math.min(1, Math.max(0, intensity)));
    }
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class AreaEffectCloudApplyEvent extends standin.CancellableEvent {

    private final Entity cloud;
    private final List<LivingEntity> affected;

    public AreaEffectCloudApplyEvent(Entity cloud, List<LivingEntity> affected) {
        this.cloud = cloud;
        this.affected = affected;
    }

    public Entity getEntity() {
        return cloud;
    }

    public List<LivingEntity> getAffectedEntities() {
        return affected;
    }
}

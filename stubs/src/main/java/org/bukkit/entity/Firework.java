// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public interface Firework extends Entity {

    FireworkMeta getFireworkMeta();

    void setFireworkMeta(FireworkMeta meta);

    void setTicksToDetonate(int ticks);
}

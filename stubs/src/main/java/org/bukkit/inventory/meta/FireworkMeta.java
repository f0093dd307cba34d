// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

public interface FireworkMeta extends ItemMeta {

    void addEffect(FireworkEffect effect);
}

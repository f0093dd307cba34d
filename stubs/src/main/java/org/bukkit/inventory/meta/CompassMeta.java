// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory.meta;

import org.bukkit.Location;

public interface CompassMeta extends ItemMeta {

    Location getLodestone();

    void setLodestone(Location lodestone);

    void setLodestoneTracked(boolean tracked);
}

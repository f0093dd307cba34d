// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {

    World getWorld();

    Location getLocation();

    Material getType();

    void setType(Material type);

    /** A crafter answers a Crafter state holding its inventory. */
    BlockState getState();
}

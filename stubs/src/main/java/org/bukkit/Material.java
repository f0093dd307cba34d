// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, WATER, COMPASS, DIAMOND, GUNPOWDER, REDSTONE_BLOCK, LODESTONE, BUNDLE, CRAFTER, STICK;

    public boolean isAir() {
        return this == AIR;
    }
}

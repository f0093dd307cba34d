// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, FIREWORK_ROCKET, ENDER_DRAGON, ZOMBIE
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}

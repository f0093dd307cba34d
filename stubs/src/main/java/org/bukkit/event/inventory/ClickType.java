// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT
}

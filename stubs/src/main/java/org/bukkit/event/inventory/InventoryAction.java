// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, PLACE_ALL, SWAP_WITH_CURSOR, PICKUP_FROM_BUNDLE, PLACE_FROM_BUNDLE
}

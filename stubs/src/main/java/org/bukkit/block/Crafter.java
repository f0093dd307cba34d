// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Crafter extends BlockState {

    Inventory getInventory();
}

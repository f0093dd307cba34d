// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {

    HumanEntity getPlayer();

    ItemStack getCursor();

    void setCursor(ItemStack item);

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack item);
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public interface BundleMeta extends ItemMeta {

    List<ItemStack> getItems();

    /** Null or an empty list empties the bundle. */
    void setItems(List<ItemStack> items);

    void addItem(ItemStack item);
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory;

public interface Inventory {

    /** The live stacks, null where a slot is empty. */
    ItemStack[] getContents();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    void clear();
}

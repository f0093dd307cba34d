// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {

    ItemStack getItemStack();

    void setItemStack(ItemStack stack);

    int getHealth();
}

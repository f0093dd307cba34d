// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {

    ItemStack[] getMatrix();

    ItemStack getResult();

    void setResult(ItemStack result);

    Recipe getRecipe();
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent extends standin.HostEvent {

    private final CraftingInventory inventory;
    private final InventoryView view;

    public PrepareItemCraftEvent(CraftingInventory inventory, InventoryView view) {
        this.inventory = inventory;
        this.view = view;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    public Recipe getRecipe() {
        return inventory.getRecipe();
    }

    public List<HumanEntity> getViewers() {
        return List.of(view.getPlayer());
    }
}

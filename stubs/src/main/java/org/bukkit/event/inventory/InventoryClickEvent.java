// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends standin.CancellableEvent {

    private final InventoryView view;
    private final int slot;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int slot, ClickType click, InventoryAction action) {
        this.view = view;
        this.slot = slot;
        this.click = click;
        this.action = action;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public ItemStack getCursor() {
        return view.getCursor();
    }

    /**
     * With no slot type, each click reads and writes view slot slot; Bukkit keeps its own current
     * item for outside clicks.
     */
    public ItemStack getCurrentItem() {
        return view.getItem(slot);
    }

    public void setCurrentItem(ItemStack item) {
        view.setItem(slot, item);
    }

    public boolean isLeftClick() {
        return click == ClickType.LEFT || click == ClickType.SHIFT_LEFT;
    }

    public boolean isShiftClick() {
        return click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT;
    }

    public InventoryAction getAction() {
        return action;
    }
}

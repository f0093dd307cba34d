// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerInventorySlotChangeEvent extends standin.HostEvent {

    private final Player player;
    private final int slot;
    private final ItemStack newItemStack;

    public PlayerInventorySlotChangeEvent(Player player, int slot, ItemStack newItemStack) {
        this.player = player;
        this.slot = slot;
        this.newItemStack = newItemStack;
    }

    public Player getPlayer() {
        return player;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getNewItemStack() {
        return newItemStack;
    }
}

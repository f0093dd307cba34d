// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class CrafterCraftEvent extends standin.CancellableEvent {

    private final Block block;
    private ItemStack result;

    public CrafterCraftEvent(Block block, ItemStack result) {
        this.block = block;
        this.result = result;
    }

    public Block getBlock() {
        return block;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}

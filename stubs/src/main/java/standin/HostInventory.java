// Part of the stand-in Paper host (see README): the slots of a player, a crafter or a crafting grid.
// A player's inventory fires PlayerInventorySlotChangeEvent whenever one of its slots changes.
package standin;

import io.papermc.paper.event.player.PlayerInventorySlotChangeEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;

public final class HostInventory implements PlayerInventory, CraftingInventory {

    public static final int PLAYER_SIZE = 41;
    public static final int OFF_HAND = 40;

    private final ItemStack[] slots;
    private final HostPlayer owner;
    private ItemStack result;
    private Recipe recipe;

    public HostInventory(int size, HostPlayer owner) {
        this.slots = new ItemStack[size];
        this.owner = owner;
    }

    @Override
    public ItemStack[] getContents() {
        return slots.clone();
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        ItemStack old = slots[index];
        slots[index] = item == null || item.isEmpty() ? null : item;
        if (owner != null && owner.isOnline() && old != slots[index]) {
            owner.server.callEvent(new PlayerInventorySlotChangeEvent(owner, index,
                    item == null ? ItemStack.empty() : item.clone()));
        }
    }

    @Override
    public void clear() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) setItem(i, null);
        }
    }

    /** Puts the stack into the first free storage slot; false when there is none. */
    public boolean add(ItemStack item) {
        for (int i = 0; i < Math.min(36, slots.length); i++) {
            if (slots[i] == null) {
                setItem(i, item);
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return slots[0] == null ? ItemStack.empty() : slots[0];
    }

    @Override
    public ItemStack getItemInOffHand() {
        return slots[OFF_HAND] == null ? ItemStack.empty() : slots[OFF_HAND];
    }

    @Override
    public ItemStack[] getMatrix() {
        return getContents();
    }

    @Override
    public ItemStack getResult() {
        return result;
    }

    @Override
    public void setResult(ItemStack result) {
        this.result = result;
    }

    @Override
    public Recipe getRecipe() {
        return recipe;
    }

    /** A crafting grid: the recipe its items match, and that recipe's result. */
    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
        this.result = recipe == null ? null : recipe.getResult();
    }
}

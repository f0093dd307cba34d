// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.entity;

import java.util.function.Consumer;

import org.bukkit.GameMode;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {

    PlayerInventory getInventory();

    InventoryView getOpenInventory();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    int getFoodLevel();

    void setFoodLevel(int value);

    float getSaturation();

    void setSaturation(float value);

    /** Puts the items into free slots; what does not fit is dropped at the player. */
    void give(ItemStack... items);

    /** Drops a copy of any stack, whether or not the player holds it. */
    Item dropItem(ItemStack itemStack, boolean throwRandomly, Consumer<Item> entityOperation);
}

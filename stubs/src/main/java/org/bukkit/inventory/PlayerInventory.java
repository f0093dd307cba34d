// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory;

/** Slots 0 to 35 are the hotbar and storage, 36 to 39 the armour and 40 the off hand; the main hand is slot 0. */
public interface PlayerInventory extends Inventory {

    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();
}

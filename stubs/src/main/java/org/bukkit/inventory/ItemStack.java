// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory;

import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import standin.HostItemMeta;

public class ItemStack implements Cloneable {

    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public static ItemStack empty() {
        return new ItemStack(Material.AIR, 0);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return type.isAir() || amount <= 0;
    }

    private ItemMeta meta() {
        // Every material gets the same meta class here; Paper gives meta that fits the material,
        // such as compass meta for a compass.
        if (meta == null) meta = new HostItemMeta();
        return meta;
    }

    /** A copy: changes reach the stack through setItemMeta or editMeta. */
    public ItemMeta getItemMeta() {
        return isEmpty() ? null : meta().clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Always stores the meta and returns true; Paper refuses meta that cannot apply to the
        // stack's material.
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        return editMeta(ItemMeta.class, consumer);
    }

    public <M extends ItemMeta> boolean editMeta(Class<M> metaClass, Consumer<? super M> consumer) {
        if (isEmpty() || !metaClass.isInstance(meta())) return false;
        consumer.accept(metaClass.cast(meta));
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return meta().getPersistentDataContainer();
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }
}

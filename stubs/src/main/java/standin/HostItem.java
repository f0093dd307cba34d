// Part of the stand-in Paper host (see README): a dropped item lying in a world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public final class HostItem extends HostEntity implements Item {

    private ItemStack stack;
    /**
     * Paper's Item also has setHealth; here only this package can change it.
     */
    int health = 5;

    HostItem(HostServer server, Location location, ItemStack stack) {
        super(server, UUID.randomUUID(), location);
        this.stack = stack;
    }

    @Override
    public EntityType getType() {
        return EntityType.ITEM;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }

    @Override
    public int getHealth() {
        return health;
    }
}

// Part of the stand-in Paper host (see README): one block of a world; a crafter keeps its inventory.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Crafter;
import org.bukkit.inventory.Inventory;

public final class HostBlock implements Block {

    private final HostWorld world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private final HostInventory inventory = new HostInventory(9, null);

    HostBlock(HostWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(Material type) {
        this.type = type;
    }

    @Override
    public BlockState getState() {
        // Both kinds of state read the block's current type on every call, so they follow later
        // setType calls; a Paper block state is a snapshot that keeps the type it had when
        // getState was called.
        if (type != Material.CRAFTER) return () -> type;
        return new Crafter() {
            @Override
            public Material getType() {
                return type;
            }

            @Override
            public Inventory getInventory() {
                return inventory;
            }
        };
    }
}

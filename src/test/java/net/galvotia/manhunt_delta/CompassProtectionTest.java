/*
 * Checks the rules that keep the tracking compass out of the wrong hands and out of ordinary item
 * mechanics. It breaks when placed outside an active hunt, in a Hunted player's inventory or as a
 * second copy. It is refused in crafting and lodestone binding, and turns to dust after fifty
 * tries at a bundle within ten seconds. Each test starts a game through CompassTestBase and fires
 * Bukkit events straight at the server, then reads cancel flags, the cursor, chat lines and bundle
 * contents.
 */
package net.galvotia.manhunt_delta;

import java.util.List;

import net.galvotia.manhunt_delta.features.compass.Compass;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Crafter;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BundleMeta;
import org.junit.jupiter.api.Test;
import standin.HostInventory;
import standin.HostItem;
import standin.HostPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CompassProtectionTest extends CompassTestBase {

    @Test
    void compassShattersWhereItIsNotAllowedAndCannotCraftBindOrBeBundled() {
        HostPlayer hugo = server.connect("Hugo"), alice = server.connect("Alice");
        // Before any game starts, putting a compass in a slot leaves the slot empty and tells the
        // player a manhunt must be active.
        hugo.getInventory().setItem(3, Compass.getCompass());
        assertNull(hugo.getInventory().getItem(3));
        assertTrue(saw(hugo, "Seems like a manhunt needs to be active to use it."));
        start(0, "Alice");
        alice.getInventory().setItem(3, Compass.getCompass());
        assertNull(alice.getInventory().getItem(3));
        assertTrue(saw(alice, "Seems like only Hunters can use it."));
        // Hugo is the only player not named Hunted, so he is a Hunter and holds a compass from the
        // start; a second one breaks.
        hugo.getInventory().setItem(3, Compass.getCompass());
        assertNull(hugo.getInventory().getItem(3));
        assertTrue(saw(hugo, "Seems like you can't have more than one."));

        // A nine-slot grid holding a compass, with a recipe that would yield stone, must end with
        // no result shown.
        HostInventory grid = new HostInventory(9, null);
        grid.setItem(4, Compass.getCompass());
        grid.setRecipe(() -> new ItemStack(Material.STONE));
        server.callEvent(new PrepareItemCraftEvent(grid, hugo.getOpenInventory()));
        assertNull(grid.getResult());
        assertTrue(saw(hugo, "You cannot use the Tracking Compass in crafting!"));

        // A crafter block has no player to warn, so instead of clearing the result the craft's
        // output becomes the compass rather than the stone.
        Block crafter = server.overworld.getBlockAt(3, 64, 3);
        crafter.setType(Material.CRAFTER);
        ((Crafter) crafter.getState()).getInventory().setItem(0, Compass.getCompass());
        CrafterCraftEvent craft = new CrafterCraftEvent(crafter, new ItemStack(Material.STONE));
        server.callEvent(craft);
        assertTrue(Compass.isCompass(craft.getResult()));

        Block lodestone = server.overworld.getBlockAt(4, 64, 4);
        lodestone.setType(Material.LODESTONE);
        // Right-clicking a lodestone with the compass is cancelled, so it can never be bound
        // there.
        assertTrue(hugo.rightClick(lodestone).isCancelled());
        assertTrue(saw(hugo, "You cannot bind the Tracking Compass to a lodestone!"));

        hugo.getInventory().setItem(5, new ItemStack(Material.BUNDLE));
        // Forty-nine tries are each cancelled and leave the compass on the cursor. The fiftieth
        // empties the cursor and stores exactly one dust item in the bundle.
        assertTrue(shoveCompassIntoBundle(hugo, 49).isCancelled());
        assertTrue(Compass.isCompass(hugo.getOpenInventory().getCursor()));
        shoveCompassIntoBundle(hugo, 1);
        assertTrue(hugo.getOpenInventory().getCursor().isEmpty());
        assertTrue(saw(hugo, "The sheer force seems to have turned it to dust."));
        assertEquals(1, dust(hugo.getInventory().getItem(5)).size());
    }

    /**
     * The try counter forgets tries older than ten seconds, and dust once made is destroyed by
     * each way of getting it back shown here: taking it out, using the bundle in hand, or enough
     * damage to a dropped bundle.
     */
    @Test
    void compassDustComesOnlyFromFiftyTriesInTenSecondsAndCannotBeRecovered() {
        HostPlayer hugo = server.connect("Hugo");
        server.connect("Alice");
        start(0, "Alice");
        hugo.getInventory().setItem(5, new ItemStack(Material.BUNDLE));
        shoveCompassIntoBundle(hugo, 49);
        // 200 ticks is ten seconds at 20 ticks a second, so the 49 earlier tries expire and the
        // single try that follows is far short of fifty.
        server.tick(200);
        shoveCompassIntoBundle(hugo, 1);
        assertTrue(dust(hugo.getInventory().getItem(5)).isEmpty());

        shoveCompassIntoBundle(hugo, 49); // the 50th try since the count restarted
        // Pulling an item out of the bundle is cancelled and the dust is deleted instead of handed
        // over.
        InventoryClickEvent take = click(hugo, 5, ClickType.RIGHT, InventoryAction.PICKUP_FROM_BUNDLE);
        assertTrue(take.isCancelled());
        assertTrue(dust(hugo.getInventory().getItem(5)).isEmpty());
        assertTrue(saw(hugo, "The Tracking Compass Dust scatters in the wind..."));

        shoveCompassIntoBundle(hugo, 50);
        // Copying the dusty bundle to slot 0 and right-clicking the air with it is cancelled and
        // empties that copy's dust.
        hugo.getInventory().setItem(0, hugo.getInventory().getItem(5));
        assertTrue(hugo.rightClick(null).isCancelled());
        assertTrue(dust(hugo.getInventory().getItem(0)).isEmpty());

        shoveCompassIntoBundle(hugo, 50);
        HostItem dropped = server.overworld.dropItem(new Location(server.overworld, 0, 64, 0), hugo.getInventory().getItem(5));
        // Two damage leaves the dropped bundle's dust in place; ten more removes it.
        server.damage(dropped, null, 2);
        assertEquals(1, dust(dropped.getItemStack()).size());
        server.damage(dropped, null, 10);
        assertTrue(dust(dropped.getItemStack()).isEmpty());
    }

    /** Left-clicks the bundle in slot 5 with a tracking compass on the cursor, times over. */
    private InventoryClickEvent shoveCompassIntoBundle(HostPlayer player, int times) {
        // The cursor is refilled with a fresh compass on every try because a dusting empties it.
        // Only the last event is returned, for its cancel flag.
        InventoryClickEvent event = null;
        for (int i = 0; i < times; i++) {
            player.getOpenInventory().setCursor(Compass.getCompass());
            event = click(player, 5, ClickType.LEFT, InventoryAction.SWAP_WITH_CURSOR);
        }
        return event;
    }

    /**
     * Builds the click on the player's open view and fires it through the server so the plugin's
     * listeners handle it.
     */
    private InventoryClickEvent click(HostPlayer player, int slot, ClickType type, InventoryAction action) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot, type, action);
        server.callEvent(event);
        return event;
    }

    /**
     * The caller must pass a bundle, since the cast to BundleMeta fails for any other item.
     */
    private static List<ItemStack> dust(ItemStack bundle) {
        return ((BundleMeta) bundle.getItemMeta()).getItems();
    }
}

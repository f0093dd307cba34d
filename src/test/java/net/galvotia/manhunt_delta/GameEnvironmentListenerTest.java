/*
 * Verifies that during the headstart the Hunted cannot change blocks close to a Hunter or affect
 * Hunters with splash potions and effect clouds, and that this protection ends with the headstart.
 * Events are built directly and fired through the server, so the test reads cancel flags, potion
 * intensities and the block and entity lists the listener trims.
 */
package net.galvotia.manhunt_delta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.junit.jupiter.api.Test;
import standin.CancellableEvent;
import standin.HostPlayer;
import standin.HostServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameEnvironmentListenerTest extends ManhuntTest {

    @Test
    void blocksWithinEightOfAHunterAndHuntersThemselvesAreSparedDuringTheHeadstart() {
        HostPlayer alice = server.connect("Alice");
        HostPlayer bob = server.connect("Bob");
        alice.move(0, 64, 0);
        server.runConsoleCommand("manhuntsettings CountdownTime 0");
        server.runConsoleCommand("manhunt roles 1 Bob");
        server.runConsoleCommand("manhunt start");
        // Alice stands at 0,64,0. The block at 8,64,0 is exactly eight away and counts as near;
        // 8,64,1 is about 8.06 away and counts as far; the nether block is in another world.
        Block near = server.overworld.getBlockAt(8, 64, 0);
        Block far = server.overworld.getBlockAt(8, 64, 1);
        Block nether = server.nether.getBlockAt(0, 64, 0);
        // Every event that changes the near block is cancelled, including liquid flowing into it
        // from the far block.
        List<CancellableEvent> blocked = List.of(new BlockBreakEvent(near, bob), new BlockPlaceEvent(near, bob),
                new PlayerBucketEmptyEvent(bob, near), new BlockFromToEvent(far, near),
                new EntityChangeBlockEvent(bob, near, Material.AIR));
        // Flow from the near block into the far one is allowed, as are changes in the far block or
        // the nether.
        List<CancellableEvent> allowed = List.of(new BlockBreakEvent(far, bob), new BlockPlaceEvent(nether, bob),
                new BlockFromToEvent(near, far), new EntityChangeBlockEvent(bob, nether, Material.AIR));
        blocked.forEach(server::callEvent);
        allowed.forEach(server::callEvent);
        blocked.forEach(event -> assertTrue(event.isCancelled(), event.getEventName()));
        allowed.forEach(event -> assertFalse(event.isCancelled(), event.getEventName()));
        // Events already cancelled elsewhere stay cancelled, so allowing an event never uncancels
        // it.
        List<CancellableEvent> cancelledElsewhere = List.of(new BlockFromToEvent(near, far),
                new EntityChangeBlockEvent(bob, nether, Material.AIR));
        cancelledElsewhere.forEach(event -> event.setCancelled(true));
        cancelledElsewhere.forEach(server::callEvent);
        cancelledElsewhere.forEach(event -> assertTrue(event.isCancelled(), event.getEventName()));
        // Bob's blocked actions leave a warning in his action bar.
        assertEquals("⛨ Hunters' areas are protected during a headstart!", HostServer.plain(bob.actionBars.getLast()));

        List<Block> blocks = new ArrayList<>(List.of(near, far, nether));
        // Explosions go ahead but lose their near blocks: the block explosion keeps far and
        // nether, the entity explosion keeps only far.
        server.callEvent(new BlockExplodeEvent(far, blocks));
        assertEquals(List.of(far, nether), blocks);
        blocks = new ArrayList<>(List.of(near, far));
        server.callEvent(new EntityExplodeEvent(bob, blocks));
        assertEquals(List.of(far), blocks);

        // Bob's splash potion reaches Alice at intensity zero while Bob keeps full intensity, and
        // his effect cloud drops Alice from its targets.
        Map<LivingEntity, Double> splash = new HashMap<>(Map.of(alice, 1.0, bob, 1.0));
        PotionSplashEvent potion = new PotionSplashEvent(bob, splash);
        server.callEvent(potion);
        assertEquals(0, potion.getIntensity(alice));
        assertEquals(1, potion.getIntensity(bob));
        List<LivingEntity> cloud = new ArrayList<>(List.of(alice, bob));
        server.callEvent(new AreaEffectCloudApplyEvent(bob, cloud));
        assertEquals(List.of(bob), cloud);

        // After 2000 ticks the headstart is over and the same break goes through.
        server.tick(2000);
        BlockBreakEvent after = new BlockBreakEvent(near, bob);
        server.callEvent(after);
        assertFalse(after.isCancelled());
    }
}

/*
 * Runs whole games from the console to check the game's lifecycle: countdown and headstart timing,
 * the WAITING, ACTIVE and FINISHED states, each refusal of start, the HUNTED_MOVES start mode,
 * elimination of Hunted who quit or die, and each objective that lets the Hunted win. The active
 * helper sets up three players with two Hunted and no countdown unless a setting overrides it.
 */
package net.galvotia.manhunt_delta;

import java.lang.reflect.Proxy;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import standin.HostPlayer;
import standin.HostServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameFlowTest extends ManhuntTest {

    /**
     * String.valueOf gives the state's name, or "null" when there is no state.
     */
    private String state() {
        return String.valueOf(plugin.getGameManager().getGameState());
    }

    /**
     * Titles with empty main text are dropped, so only shown main titles remain in order.
     */
    private static List<String> titles(HostPlayer player) {
        return player.titles.stream().map(t -> HostServer.plain(t.title())).filter(t -> !t.isEmpty()).toList();
    }

    @Test
    void startCountsDownThenRunsTheHeadstartAndReleasesTheHunters() {
        HostPlayer alice = server.connect("Alice");
        HostPlayer bob = server.connect("Bob");
        server.runConsoleCommand("manhuntsettings CountdownTime 3");
        server.runConsoleCommand("manhuntsettings HeadstartTime 2");
        server.runConsoleCommand("manhunt roles 1 Bob");
        server.runConsoleCommand("manhunt start");
        // Right after start the three-second countdown runs: the game is WAITING and both players
        // are in adventure mode.
        assertEquals("WAITING", state());
        assertEquals(GameMode.ADVENTURE, alice.getGameMode());
        assertEquals(GameMode.ADVENTURE, bob.getGameMode());

        // 61 ticks covers three seconds of countdown at 20 ticks a second plus one. The first
        // recorded title comes before the countdown and is skipped.
        server.tick(61);
        assertEquals(List.of("3", "2", "1", "GO!"), titles(alice).subList(1, 5));
        assertEquals("ACTIVE", state());
        assertTrue(saw(bob, "You must kill the Ender Dragon before you get killed!"));
        assertTrue(saw(alice, "You must kill the Hunted before they kill the Ender Dragon!"));
        // At GO! the Hunted switch to survival while the Hunter stays in adventure mode for the
        // two-second headstart shown on a boss bar.
        assertEquals(GameMode.SURVIVAL, bob.getGameMode());
        assertEquals(GameMode.ADVENTURE, alice.getGameMode());
        assertEquals("Headstart Active - 2s remain", HostServer.plain(alice.bossBars.iterator().next().name()));

        // 21 ticks later the bar reads one second; 20 more end the headstart and return Alice to
        // survival.
        server.tick(21);
        assertEquals("Headstart Active - 1s remain", HostServer.plain(alice.bossBars.iterator().next().name()));
        server.tick(20);
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertTrue(saw(bob, "The Hunters have been released!"));
    }

    @Test
    void startRefusesWithoutRolesHunterOrHuntedAndOnceStartedOrFinished() {
        // Each refusal is triggered in turn: no roles, one player and so no Hunter, a chosen
        // Hunted offline, a second start, and a start after stop, which leaves the game FINISHED.
        server.runConsoleCommand("manhunt start");
        assertTrue(consoleSaw("You must choose roles (by using /manhunt roles) before starting the manhunt!"));
        HostPlayer alice = server.connect("Alice");
        server.runConsoleCommand("manhunt roles 1");
        server.runConsoleCommand("manhunt start");
        assertTrue(consoleSaw("There must be at least one Hunter to start the manhunt!"));
        HostPlayer bob = server.connect("Bob");
        server.runConsoleCommand("manhunt roles 1 Bob");
        // Bob quits after roles are chosen, so he keeps his role but is offline at start.
        bob.quit();
        server.runConsoleCommand("manhunt start");
        assertTrue(consoleSaw("Every chosen Hunted must be online before starting!"));
        server.connect("Bob");
        server.runConsoleCommand("manhunt start");
        server.runConsoleCommand("manhunt start");
        assertTrue(consoleSaw("The manhunt has already been started!"));
        server.runConsoleCommand("manhunt stop");
        server.runConsoleCommand("manhunt start");
        assertTrue(consoleSaw("The manhunt is finished! Create a new one with /manhunt roles!"));
        assertEquals("FINISHED", state());
    }

    @Test
    void aZeroCountdownStartsAtOnceAndAStoppedCountdownNeverStarts() {
        server.connect("Alice");
        server.connect("Bob");
        // Stopping 30 ticks into the countdown cancels it, and 200 more ticks never reach ACTIVE.
        server.runConsoleCommand("manhunt roles");
        server.runConsoleCommand("manhunt start");
        server.tick(30);
        server.runConsoleCommand("manhunt stop");
        server.tick(200);
        assertEquals("FINISHED", state());

        // A zero countdown reaches ACTIVE inside the start command itself, before any tick.
        server.runConsoleCommand("manhuntsettings CountdownTime 0");
        server.runConsoleCommand("manhunt roles");
        server.runConsoleCommand("manhunt start");
        assertEquals("ACTIVE", state());
    }

    @Test
    void withHuntedMovesTheGameWaitsForAHuntedToWalk() {
        HostPlayer alice = server.connect("Alice");
        HostPlayer bob = server.connect("Bob");
        server.runConsoleCommand("manhuntsettings StartManhuntWhen HUNTED_MOVES");
        server.runConsoleCommand("manhunt roles 1 Bob");
        server.runConsoleCommand("manhunt start");
        assertTrue(saw(bob, "The manhunt will start once you move!"));
        assertTrue(saw(alice, "The manhunt will start once the Hunted moves!"));
        // 400 ticks of waiting do not start the game, and a Hunter's move is refused.
        server.tick(400);
        assertFalse(alice.move(3, 64, 0));
        // The first move is accepted yet leaves the game WAITING; the second, 1.5 blocks along x,
        // starts it, so not every accepted move counts as the Hunted moving.
        assertTrue(bob.move(0.5, 65, 0.5));
        assertEquals("WAITING", state());
        assertTrue(bob.move(2, 65, 0.5));
        assertEquals("ACTIVE", state());
    }

    /**
     * Extra settings run after the zero countdown, so one may override it, as CountdownTime 5
     * does.
     */
    private HostPlayer[] active(String... settings) {
        HostPlayer[] players = {server.connect("Alice"), server.connect("Bob"), server.connect("Carol")};
        server.runConsoleCommand("manhuntsettings CountdownTime 0");
        for (String setting : settings) server.runConsoleCommand("manhuntsettings " + setting);
        server.runConsoleCommand("manhunt roles 2 Bob Carol");
        server.runConsoleCommand("manhunt start");
        return players;
    }

    @Test
    void aQuittingOrDeadHuntedIsEliminatedAndTheLastOneEndsTheGame() {
        HostPlayer[] p = active("CountdownTime 5");
        HostPlayer carol = p[2];
        carol.getInventory().setItem(3, new ItemStack(Material.DIAMOND));
        // Quitting mid-game turns Carol into a spectator, empties her slot, and leaves exactly one
        // entity in the overworld.
        carol.quit();
        assertEquals(GameMode.SPECTATOR, carol.getGameMode());
        assertNull(carol.getInventory().getItem(3));
        assertEquals(1, server.overworld.entities.size());
        assertTrue(saw(p[0], "1 Hunted left."));

        // After 120 ticks the five-second countdown is over. Bob's death event is cancelled and,
        // as the last Hunted, he ends the game with a Hunters' win.
        server.tick(120);
        assertTrue(p[1].die().isCancelled());
        assertTrue(saw(p[0], "Bob died"));
        assertTrue(saw(p[0], "All Hunted have been eliminated!"));
        assertTrue(saw(p[0], "The Hunters have won the manhunt!"));
        assertEquals("FINISHED", state());
    }

    @Test
    void anEliminatedHuntedCollectingDiamondsDoesNotWin() {
        // Carol was eliminated by quitting, so a diamond in her inventory after she reconnects
        // does not meet the objective.
        HostPlayer carol = active("Objective COLLECT_DIAMONDS", "HeadstartTime 0")[2];
        carol.quit();
        server.connect("Carol");
        carol.getInventory().setItem(5, new ItemStack(Material.DIAMOND));
        assertEquals("ACTIVE", state());
    }

    @Test
    void theHuntedWinByTheirObjective() {
        // Each objective gets a fresh game with no headstart in which Bob completes it once; every
        // run must end FINISHED with the Hunted winning.
        for (String objective : List.of("COLLECT_DIAMONDS", "ENTER_NETHER", "ENTER_END", "DEFEAT_ENDER_DRAGON")) {
            restart();
            HostPlayer bob = active("Objective " + objective, "HeadstartTime 0")[1];
            switch (objective) {
                case "COLLECT_DIAMONDS" -> bob.getInventory().setItem(5, new ItemStack(Material.DIAMOND));
                case "ENTER_NETHER" -> bob.teleport(server.nether.spawnLocation());
                case "ENTER_END" -> bob.teleport(server.end.spawnLocation());
                // The dragon is a proxy LivingEntity whose every method call returns ENDER_DRAGON,
                // so getType reports the dragon.
                default -> server.callEvent(new EntityDeathEvent((LivingEntity) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[]{LivingEntity.class},
                        (proxy, method, args) -> EntityType.ENDER_DRAGON)));
            }
            assertEquals("FINISHED", state(), objective);
            assertTrue(saw(bob, "The Hunted have won the manhunt!"), objective);
        }
    }
}

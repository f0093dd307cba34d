/*
 * Exercises the /manhunt roles, start and stop subcommands from the console and from an operator.
 * It covers the announcements, titles and sounds each side receives, tab completion, the reply to
 * each bad argument or wrong game state, how named and random Hunted are chosen, and what stopping
 * a game restores to every player.
 */
package net.galvotia.manhunt_delta;

import java.util.List;

import net.galvotia.manhunt_delta.features.compass.Compass;
import org.bukkit.GameMode;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.HostPlayer;
import standin.HostServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameCommandTest extends ManhuntTest {

    /**
     * Plain text of the most recent main title the player received.
     */
    private static String title(HostPlayer player) {
        return HostServer.plain(player.titles.getLast().title());
    }

    @Test
    void rolesAnnounceTheHuntedToEveryViewerWithTitlesAndSounds() {
        HostPlayer alice = op("Alice");
        HostPlayer bob = server.connect("Bob");
        alice.chat("/manhunt roles 1 Bob");
        assertTrue(saw(alice, "Bob has been deliberately chosen to be the Hunted by Alice."));
        assertTrue(saw(bob, "You have been deliberately chosen to be the Hunted by Alice."));
        assertEquals("You are the HUNTED!", title(bob));
        assertEquals("You are a HUNTER!", title(alice));
        // Each side hears its own sound, compared by key: the Hunted an omen effect, the Hunter a
        // ravager roar.
        assertEquals("minecraft:event.mob_effect.trial_omen", bob.sounds.getLast().name().asString());
        assertEquals("minecraft:entity.ravager.roar", alice.sounds.getLast().name().asString());

        // Completion offers the subcommands, then suggested counts, then online names matching the
        // typed prefix.
        assertEquals(List.of("roles", "start", "stop"), server.tabComplete(alice, "manhunt "));
        assertTrue(server.tabComplete(alice, "manhunt roles ").containsAll(List.of("1", "2", "3")));
        assertEquals(List.of("Bob"), server.tabComplete(alice, "manhunt roles 1 B"));
    }

    @Test
    void rolesReportEachWrongArgumentAndState() {
        // With nobody online, roles fails before it can pick anyone.
        server.runConsoleCommand("manhunt roles");
        assertTrue(consoleSaw("There must be at least one player online to choose roles!"));
        server.connect("Alice");
        server.connect("Bob");
        // Each command is paired with text its console reply must contain, and the command itself
        // is the message when an assertion fails.
        String[][] cases = {
                {"manhunt", "You must specify an argument!"},
                {"manhunt dance", "Invalid argument!"},
                {"manhunt roles two", "\"two\" is not a valid Hunted amount!"},
                {"manhunt roles 0", "Imagine that you have zero Hunted"},
                {"manhunt roles -1", "Negative Hunted"},
                {"manhunt roles 3", "Hunted count cannot exceed total players."},
        };
        for (String[] c : cases) {
            server.runConsoleCommand(c[0]);
            assertTrue(consoleSaw(c[1]), c[0]);
        }
        // None of the rejected commands assigned roles, so the game manager is still empty.
        assertTrue(plugin.getGameManager().isEmpty());

        // With no count given, roles assigns exactly one Hunted.
        server.runConsoleCommand("manhunt roles");
        assertEquals(1, plugin.getGameManager().getHunted().size());
        server.runConsoleCommand("manhunt start");
        // The refusal is checked twice, 120 ticks apart, while the game runs. Clearing the console
        // lines first keeps the second check from matching the first reply.
        for (int i = 0; i < 2; i++) {
            server.consoleLines.clear();
            server.runConsoleCommand("manhunt roles 1");
            assertTrue(consoleSaw("You cannot select roles for an already active manhunt!"));
            server.tick(120);
        }
    }

    @Test
    void namedHuntedAreChosenUnknownAndDuplicateNamesIgnoredAndTheRestFilledAtRandom() {
        HostPlayer alice = server.connect("Alice");
        HostPlayer bob = server.connect("Bob");
        server.connect("Carol");
        server.connect("Dave");
        // Three Hunted are wanted: Zed is unknown and the second Bob is a duplicate, leaving Bob
        // and Alice. One more is drawn from Carol and Dave, and the last player left is the lone
        // Hunter.
        server.runConsoleCommand("manhunt roles 3 Bob Zed Bob Alice");
        assertTrue(consoleSaw("Couldn't find \"Zed\", they were ignored!"));
        assertTrue(consoleSaw("Duplicate player \"Bob\" was ignored!"));
        var game = plugin.getGameManager();
        assertEquals(3, game.getHunted().size());
        assertTrue(game.isPlayerHunted(alice.getUniqueId()) && game.isPlayerHunted(bob.getUniqueId()));
        assertEquals(1, game.getHunters().size());
    }

    @Test
    void stopEndsTheGameEarlyForEveryone() {
        server.runConsoleCommand("manhunt stop");
        assertTrue(consoleSaw("There is no active manhunt to end!"));
        HostPlayer alice = op("Alice");
        HostPlayer bob = server.connect("Bob");
        // NO_PVP and a zero countdown put Alice's compass in slot 0 one tick after start, so stop
        // can be seen removing it.
        server.runConsoleCommand("manhuntsettings HeadstartRestriction NO_PVP");
        server.runConsoleCommand("manhuntsettings CountdownTime 0");
        alice.chat("/manhunt roles 1 Bob");
        alice.chat("/manhunt start");
        server.tick(1);
        assertTrue(Compass.isCompass(alice.getInventory().getItem(0)));

        // Stopping clears the compass, returns both players to survival with resistance, and
        // leaves Alice with no boss bars.
        alice.chat("/manhunt stop");
        assertTrue(saw(bob, "The manhunt has been ended early by Alice!"));
        assertEquals("MANHUNT OVER!", title(bob));
        assertEquals("minecraft:block.respawn_anchor.deplete", bob.sounds.getLast().name().asString());
        assertNull(alice.getInventory().getItem(0));
        for (HostPlayer p : List.of(alice, bob)) {
            assertEquals(GameMode.SURVIVAL, p.getGameMode());
            assertNotNull(p.getPotionEffect(PotionEffectType.RESISTANCE));
        }
        assertTrue(alice.bossBars.isEmpty());
    }
}

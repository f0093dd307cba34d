/*
 * Drives the tracking compass through a game: when /manhuntcompass may hand one out, how it
 * arrives after the headstart and on respawn, how right-clicks cycle targets and skip eliminated
 * Hunted, and how it points at the target's last position in the hunter's own world. Positions are
 * read from the compass's lodestone and status from the latest action bar, both through
 * CompassTestBase.
 */
package net.galvotia.manhunt_delta;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;
import standin.HostPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CompassTest extends CompassTestBase {

    @Test
    void hunterGetsACompassThatTracksCyclesAndIsReplaced() {
        HostPlayer hugo = server.connect("Hugo"), alice = server.connect("Alice"), bob = server.connect("Bob");
        hugo.chat("/manhuntcompass");
        assertTrue(saw(hugo, "A manhunt must be active in order to use this command!"));
        start(1, "Alice", "Bob");
        // Two ticks into a one-second headstart the command is refused and no compass exists yet.
        server.tick(2);
        hugo.chat("/manhuntcompass");
        assertTrue(saw(hugo, "You cannot use this command during the headstart phase!"));
        assertNull(compass(hugo));

        // Twenty more ticks end the headstart and the compass is handed out without a command.
        server.tick(20);
        assertTrue(saw(hugo, "You have received a Tracking Compass to track the Hunted!"));
        alice.move(10, 64, 20);
        // The compass is refreshed on later ticks, so the lodestone follows Alice only after time
        // passes.
        server.tick(10);
        assertEquals(new Location(server.overworld, 10, 64, 20), pointsAt(hugo));
        assertEquals("🧭 You are currently tracking Alice!", actionBar(hugo));
        hugo.rightClick(null);
        assertTrue(saw(hugo, "You are now tracking Bob!"));
        // Killing the tracked Bob switches the target to Alice, the remaining Hunted, without a
        // click.
        bob.die();
        assertTrue(saw(hugo, "Your target has been changed to Alice!"));

        // A dead Hunter receives a new compass on respawn, and then the command refuses a second
        // one.
        hugo.die();
        hugo.respawn();
        assertTrue(saw(hugo, "You have received a new Tracking Compass!"));
        hugo.chat("/manhuntcompass");
        assertTrue(saw(hugo, "You already have a Tracking Compass!"));
        alice.chat("/manhuntcompass");
        assertTrue(saw(alice, "You must be a Hunter to receive a Tracking Compass!"));
        // The console cannot hold a compass and gets its own refusal.
        server.runConsoleCommand("manhuntcompass");
        assertTrue(consoleSaw("Sorry, but you can't have a compass!"));
        // Once the inventory is emptied the command hands out a compass again.
        hugo.getInventory().clear();
        hugo.chat("/manhuntcompass");
        assertNotNull(compass(hugo));
    }

    @Test
    void nextTargetSkipsTheEliminatedAndSaysWhenNoOtherIsLeft() {
        HostPlayer hugo = server.connect("Hugo"), ann = server.connect("Ann");
        HostPlayer bea = server.connect("Bea"), cid = server.connect("Cid");
        start(0, "Ann", "Bea", "Cid");
        // With Bea dead, the first right-click moves to Cid and Bea is skipped.
        bea.die();
        hugo.rightClick(null);
        assertTrue(saw(hugo, "You are now tracking Cid!"));
        cid.die();
        assertTrue(saw(hugo, "Your target has been changed to Ann!"));
        // With Ann the only Hunted left, a click reports no other target and the action bar keeps
        // naming Ann.
        hugo.rightClick(null);
        assertTrue(saw(hugo, "There are no other players to track!"));
        server.tick(5);
        assertEquals("🧭 You are currently tracking Ann!", actionBar(hugo));
    }

    @Test
    void compassKeepsTheLastPositionInTheHuntersWorld() {
        HostPlayer hugo = server.connect("Hugo"), alice = server.connect("Alice");
        start(0, "Alice");
        alice.move(10, 64, 20);
        server.tick(5);
        // After Alice enters the nether, Hugo's overworld compass keeps her last overworld
        // position and the action bar says she is elsewhere. Once Hugo follows, it points at her
        // nether position.
        alice.teleport(new Location(server.nether, 1, 70, 2));
        alice.move(5, 70, 5);
        server.tick(5);
        assertEquals(new Location(server.overworld, 10, 64, 20), pointsAt(hugo));
        assertEquals("🧭 Alice is not in this dimension!", actionBar(hugo));
        hugo.teleport(new Location(server.nether, 0, 70, 0));
        server.tick(5);
        assertEquals(new Location(server.nether, 5, 70, 5), pointsAt(hugo));
    }

    @Test
    void underNoPvpCompassesComeAtStartAndTheCommandWorksInTheHeadstart() {
        HostPlayer hugo = server.connect("Hugo");
        server.connect("Alice");
        // Under NO_PVP the compass is given at start despite a sixty-second headstart, and the
        // command still works during it.
        server.runConsoleCommand("manhuntsettings HeadstartRestriction NO_PVP");
        start(60, "Alice");
        server.tick(2);
        assertNotNull(compass(hugo));
        hugo.getInventory().clear();
        hugo.chat("/manhuntcompass");
        assertNotNull(compass(hugo));
    }
}

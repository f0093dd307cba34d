/*
 * Checks server-wide behaviour: custom join and leave announcements that replace the default
 * lines, a kick that announces nothing, and a /stop command that must be repeated before it takes
 * effect.
 */
package net.galvotia.manhunt_delta;

import org.junit.jupiter.api.Test;
import standin.HostPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GlobalListenerTest extends ManhuntTest {

    /**
     * The kick is a direct Player.kick call, and Alice's message count must not change, so no
     * leave line is broadcast for it.
     */
    @Test
    void joinAndLeaveAreAnnouncedButAPluginKickIsSilent() {
        HostPlayer alice = server.connect("Alice");
        HostPlayer bob = server.connect("Bob");
        assertTrue(saw(alice, "→ Bob has joined!"));
        assertFalse(saw(alice, "Bob joined the game"));
        assertTrue(saw(bob, "Welcome to Manhunt Delta, Bob!"));
        assertTrue(saw(bob, "No manhunt is currently active."));
        assertEquals("minecraft:entity.experience_orb.pickup", bob.sounds.getLast().name().asString());

        bob.quit();
        assertTrue(saw(alice, "← Bob has left!"));
        assertFalse(saw(alice, "Bob left the game"));

        HostPlayer carol = server.connect("Carol");
        int lines = alice.messages.size();
        carol.kick(net.kyori.adventure.text.Component.text("bye"));
        assertEquals(lines, alice.messages.size());
        assertFalse(carol.isOnline());
    }

    /**
     * A first /stop only warns. After 200 ticks the window has closed, so the next /stop just
     * warns again, and one sent 199 ticks after that stops the server.
     */
    @Test
    void stopIsBlockedOnceThenAllowedWithin200Ticks() {
        HostPlayer alice = op("Alice");
        alice.chat("/stop");
        assertTrue(saw(alice, "WARNING!"));
        server.tick(200);
        alice.chat("/stop");
        assertFalse(server.isStopped());
        server.tick(199);
        alice.chat("/stop");
        assertTrue(server.isStopped());

        // The stopped server is replaced before the console check, where the second stop follows
        // the first immediately.
        restart();
        server.runConsoleCommand("stop");
        assertTrue(consoleSaw("If you indeed want to stop the server"));
        assertFalse(server.isStopped());
        server.runConsoleCommand("stop");
        assertTrue(server.isStopped());
    }
}

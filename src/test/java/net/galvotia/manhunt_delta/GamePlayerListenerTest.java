/*
 * Checks how an active manhunt limits movement, damage, joining and chat for each player, driving
 * everything through console commands, simulated ticks and HostServer events. The start helper
 * connects four players, applies any settings, names Bob and Carol as the Hunted and starts the
 * game, so Alice and Dave are Hunters. Settings are applied before roles and start because a
 * running game refuses changes. Time is counted in ticks at twenty per second, so a 30-second
 * headstart lasts 600 ticks.
 */
package net.galvotia.manhunt_delta;

import java.util.List;

import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;
import standin.HostPlayer;
import standin.HostServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GamePlayerListenerTest extends ManhuntTest {

    private HostPlayer alice;
    private HostPlayer bob;
    private HostPlayer carol;

    /** Alice and Dave hunt Bob and Carol; the game is started with the given settings. */
    private void start(String... settings) {
        alice = server.connect("Alice");
        bob = server.connect("Bob");
        carol = server.connect("Carol");
        server.connect("Dave");
        // Each setting is a name and value pair passed to manhuntsettings, for example
        // "HeadstartTime 30".
        for (String setting : settings) server.runConsoleCommand("manhuntsettings " + setting);
        // The 2 is the count of names that follow; players who are connected but not named are
        // left as Hunters.
        server.runConsoleCommand("manhunt roles 2 Bob Carol");
        server.runConsoleCommand("manhunt start");
    }

    /**
     * True when the damage event is not cancelled by the plug-in's handlers; a null damager means
     * damage with no attacking entity, and each hit deals 1 point.
     */
    private boolean hit(HostPlayer victim, HostPlayer damager) {
        return !server.damage(victim, damager, 1).isCancelled();
    }

    /**
     * During the countdown neither a Hunter nor a Hunted may move sideways, though a move that
     * changes only the height while keeping x and z at 0.5 is allowed, and a creative player moves
     * freely. After 120 ticks the Hunted are free, while Hunters stay frozen through the 30-second
     * headstart. Once 600 more ticks pass, a survival Hunter moves again.
     */
    @Test
    void moveRulesFollowStateRoleAndGameMode() {
        start("HeadstartTime 30");
        HostPlayer dave = (HostPlayer) server.getPlayerExact("Dave");
        assertFalse(alice.move(1, 64, 0.5));
        assertFalse(bob.move(1, 64, 0.5));
        assertTrue(alice.move(0.5, 60, 0.5));
        dave.setGameMode(GameMode.CREATIVE);
        assertTrue(dave.move(5, 64, 5));
        server.tick(120);
        assertFalse(alice.move(1, 60, 0.5));
        assertTrue(bob.move(1, 64, 0.5));
        // Spectator mode exempts a Hunter from the headstart freeze.
        alice.setGameMode(GameMode.SPECTATOR);
        assertTrue(alice.move(1, 60, 0.5));
        server.tick(600);
        alice.setGameMode(GameMode.SURVIVAL);
        assertTrue(alice.move(2, 60, 0.5));
    }

    /**
     * A 1-second countdown ends after 20 ticks, so tick 21 falls inside the 5-second headstart;
     * that headstart ends at tick 120 overall, which the further 101 ticks pass.
     */
    @Test
    void damageRulesFollowStateTeamsAndHeadstart() {
        start("CountdownTime 1", "HeadstartRestriction NO_PVP", "HeadstartTime 5");
        // Before the countdown ends, damage is cancelled even when there is no attacker.
        assertFalse(hit(alice, null));
        assertFalse(hit(bob, alice));
        server.tick(21);
        // NO_PVP lets Hunters walk but blocks fighting between the teams in both directions;
        // damage with no attacker still reaches the Hunted.
        assertTrue(alice.move(3, 64, 3));
        assertFalse(hit(bob, alice));
        assertFalse(hit(alice, bob));
        // Carol and Bob are both Hunted, and with FriendlyFire at its default they cannot hurt
        // each other, even after the headstart.
        assertFalse(hit(carol, bob));
        assertTrue(hit(bob, null));
        server.tick(101);
        assertTrue(hit(bob, alice));
        assertTrue(hit(alice, bob));
        assertFalse(hit(carol, bob));
        server.runConsoleCommand("manhunt stop");

        server.runConsoleCommand("manhuntsettings FriendlyFire true");
        server.runConsoleCommand("manhuntsettings HeadstartRestriction NO_MOVING");
        // Roles are chosen again before the second start; the 1-second countdown and 5-second
        // headstart carry over from the first game.
        server.runConsoleCommand("manhunt roles 2 Bob Carol");
        server.runConsoleCommand("manhunt start");
        server.tick(21);
        // With FriendlyFire on, teammates can hurt each other. NO_MOVING still blocks hits between
        // the teams and also shields Hunters from damage with no attacker during the headstart.
        assertTrue(hit(carol, bob));
        assertFalse(hit(bob, alice));
        assertFalse(hit(alice, bob));
        assertFalse(hit(alice, null));
        assertTrue(hit(bob, null));
    }

    /**
     * Takes the players through each phase in turn: no game, roles selected, countdown, running
     * game, and then the same phases again with OnLateJoin set to ADD_TO_HUNTERS.
     */
    @Test
    void lateJoinersAreKickedAddedReturnOrSpectateByStateAndSetting() {
        HostPlayer erin = server.connect("Erin");
        assertTrue(saw(erin, "No manhunt is currently active."));
        start("CountdownTime 0", "HeadstartTime 0");
        server.runConsoleCommand("manhunt stop");
        server.runConsoleCommand("manhunt roles 2 Bob Carol");
        // Erin was online when roles were chosen, so after reconnecting she is greeted as a
        // returning Hunter; Frank is new to the game and is added to the Hunters.
        erin.quit();
        erin = server.connect("Erin");
        assertTrue(saw(erin, "Roles have been selected, the manhunt will be starting soon!"));
        assertTrue(saw(erin, "You are a returning Hunter!"));
        assertTrue(saw(server.connect("Frank"), "You have been added to the Hunters!"));

        server.runConsoleCommand("manhuntsettings CountdownTime 5");
        server.runConsoleCommand("manhunt start");
        // There are two attempts 120 ticks apart, so Gina is kicked both during the 5-second,
        // 100-tick countdown and after it ends; KICK is the OnLateJoin default.
        for (int i = 0; i < 2; i++) {
            HostPlayer gina = server.connect("Gina");
            assertFalse(gina.isOnline());
            assertTrue(HostServer.plain(gina.kickReason).contains("You cannot join while a manhunt is active!"));
            server.tick(120);
        }
        // Bob dies before leaving, so on return he is an eliminated spectator, while Alice is
        // welcomed back as a Hunter.
        bob.die();
        bob.quit();
        alice.quit();
        bob = server.connect("Bob");
        alice = server.connect("Alice");
        assertEquals(GameMode.SPECTATOR, bob.getGameMode());
        assertTrue(saw(bob, "A manhunt is active!"));
        assertTrue(saw(bob, "You are eliminated and are a spectator!"));
        assertTrue(saw(alice, "You are a returning Hunter!"));

        server.runConsoleCommand("manhunt stop");
        // With ADD_TO_HUNTERS a newcomer stays online and is recorded as a Hunter in the game
        // manager.
        server.runConsoleCommand("manhuntsettings OnLateJoin ADD_TO_HUNTERS");
        server.runConsoleCommand("manhunt roles 2 Bob Carol");
        server.runConsoleCommand("manhunt start");
        HostPlayer gina = server.connect("Gina");
        assertTrue(gina.isOnline());
        assertTrue(saw(gina, "You have been added to the Hunters!"));
        assertTrue(plugin.getGameManager().isPlayerHunter(gina.getUniqueId()));
        // Carol, a Hunted who left and rejoined, is expected to be reported eliminated and put in
        // spectator mode once 120 ticks have passed.
        carol.quit();
        carol = server.connect("Carol");
        server.tick(120);
        assertTrue(saw(carol, "You are eliminated and are a spectator!"));
        assertEquals(GameMode.SPECTATOR, carol.getGameMode());
    }

    /**
     * With no countdown, Bob's death eliminates him at once. Each of his five chat, whisper and
     * emote attempts is refused with a line containing "You cannot" and never reaches Alice, while
     * Alice's versions aimed at Bob still arrive.
     */
    @Test
    void anEliminatedSpectatorCannotChatOrMessageInAnActiveGame() {
        start("CountdownTime 0");
        bob.die();
        for (String line : List.of("hello", "/w Alice hi", "/tell Alice hi", "/msg Alice hi", "/me waves")) {
            bob.chat(line);
            // Alice sends the same line with Bob as the target, so private messages are also
            // tested in the opposite direction.
            alice.chat(line.replace("Alice", "Bob"));
        }
        assertEquals(5, bob.chatLines().stream().filter(l -> l.contains("You cannot")).count());
        assertFalse(saw(alice, "<Bob> hello"));
        assertFalse(saw(alice, "Bob whispers to you"));
        assertFalse(saw(alice, "* Bob waves"));
        assertTrue(saw(bob, "<Alice> hello"));
        assertTrue(saw(bob, "Alice whispers to you: hi"));
        assertTrue(saw(bob, "* Alice waves"));
    }
}

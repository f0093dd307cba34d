/*
 * Checks the chat lines, titles, sounds, glow, scoreboard teams and fireworks the plug-in produces
 * when roles are chosen, when a game ends and during a blinding headstart. Each test builds its
 * scenario from console commands. It then reads what HostPlayer recorded (chat lines, titles,
 * sounds and potion effects) and inspects the main scoreboard.
 */
package net.galvotia.manhunt_delta;

import java.util.List;

import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;
import standin.HostPlayer;
import standin.HostServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameVisualListenerTest extends ManhuntTest {

    @Test
    void theHuntedSentenceNamesYouAndTheOthers() {
        for (String name : List.of("Alice", "Bob", "Carol")) server.connect(name);
        HostPlayer dave = server.connect("Dave");
        // Each row holds the roles arguments, the Hunted player whose view is checked, the
        // sentence that player sees, and the sentence Dave sees, who is never chosen. The reading
        // player comes first as "You" and the others keep their listed order; two names are joined
        // with "and", and three use a serial comma.
        String[][] cases = {
                {"1 Alice", "Alice", "You have been", "Alice has been"},
                {"2 Alice Bob", "Alice", "You and Bob have been", "Alice and Bob have been"},
                {"3 Alice Bob Carol", "Bob", "You, Alice, and Carol have been", "Alice, Bob, and Carol have been"},
                {"3 Alice Bob Carol", "Carol", "You, Alice, and Bob have been", "Alice, Bob, and Carol have been"},
        };
        // Only the last chat line of each player is compared, so each row's announcement must be
        // that player's newest line.
        for (String[] c : cases) {
            server.runConsoleCommand("manhunt roles " + c[0]);
            HostPlayer hunted = (HostPlayer) server.getPlayerExact(c[1]);
            // Both sentences begin with the skull sign and a space and end with the same fixed
            // phrase.
            assertEquals("☠ " + c[2] + " deliberately chosen to be the Hunted.", hunted.chatLines().getLast());
            assertEquals("☠ " + c[3] + " deliberately chosen to be the Hunted.", dave.chatLines().getLast());
        }
    }

    /**
     * With no countdown and ENTER_NETHER as the objective, the Hunted Bob wins the moment he is
     * teleported to the nether spawn, so every check here runs right after that teleport.
     */
    @Test
    void theEndShowsVictoryAndDefeatGlowsInTeamColoursAndLaunchesHarmlessFireworks() {
        HostPlayer alice = server.connect("Alice");
        HostPlayer bob = server.connect("Bob");
        server.runConsoleCommand("manhuntsettings CountdownTime 0");
        server.runConsoleCommand("manhuntsettings Objective ENTER_NETHER");
        server.runConsoleCommand("manhunt roles 1 Bob");
        server.runConsoleCommand("manhunt start");
        bob.teleport(server.nether.spawnLocation());
        assertEquals("VICTORY!", HostServer.plain(bob.titles.getLast().title()));
        assertEquals("The Hunters have been defeated!", HostServer.plain(bob.titles.getLast().subtitle()));
        assertEquals("DEFEAT!", HostServer.plain(alice.titles.getLast().title()));
        assertEquals("The Hunted has defeated you!", HostServer.plain(alice.titles.getLast().subtitle()));
        assertTrue(saw(alice, "The Hunted has won the manhunt!"));
        assertEquals("minecraft:ui.toast.challenge_complete", bob.sounds.getLast().name().asString());
        assertEquals("minecraft:entity.wither.death", alice.sounds.getLast().name().asString());
        // Both players glow, and the glow colour comes from the two plug-in teams: green for the
        // winners and red for the losers.
        assertTrue(alice.isGlowing() && bob.isGlowing());
        Scoreboard board = server.getMainScoreboard();
        assertEquals(NamedTextColor.GREEN, board.getTeam("manhunt_delta_winners").color());
        assertTrue(board.getTeam("manhunt_delta_winners").hasPlayer(bob));
        assertEquals(NamedTextColor.RED, board.getTeam("manhunt_delta_losers").color());
        assertTrue(board.getTeam("manhunt_delta_losers").hasPlayer(alice));

        // The firework appears one tick after the win, in the nether where Bob stands, and the
        // damage it deals him is cancelled.
        server.tick(1);
        Entity firework = server.nether.entities.getFirst();
        assertEquals(EntityType.FIREWORK_ROCKET, firework.getType());
        assertTrue(server.damage(bob, firework, 5).isCancelled());
    }

    /**
     * A 2-second headstart lasts 40 ticks. Carol joins after the start, is added to the Hunters
     * and is blinded along with Alice, while the Hunted Bob and Dave are not. Carol cannot move,
     * and after 41 ticks the blindness is gone from both Hunters.
     */
    @Test
    void blindHeadstartBlindsHuntersAndLateJoinersUntilRelease() {
        HostPlayer alice = server.connect("Alice");
        HostPlayer bob = server.connect("Bob");
        server.runConsoleCommand("manhuntsettings CountdownTime 0");
        server.runConsoleCommand("manhuntsettings HeadstartTime 2");
        server.runConsoleCommand("manhuntsettings HeadstartRestriction NO_MOVING_AND_BLIND");
        server.runConsoleCommand("manhuntsettings OnLateJoin ADD_TO_HUNTERS");
        HostPlayer dave = server.connect("Dave");
        server.runConsoleCommand("manhunt roles 2 Bob Dave");
        server.runConsoleCommand("manhunt start");
        HostPlayer carol = server.connect("Carol");
        dave.quit();
        server.connect("Dave");
        for (HostPlayer hunter : List.of(alice, carol)) assertNotNull(hunter.getPotionEffect(PotionEffectType.BLINDNESS));
        for (HostPlayer hunted : List.of(bob, dave)) assertNull(hunted.getPotionEffect(PotionEffectType.BLINDNESS));
        assertFalse(carol.move(3, 64, 3));
        server.tick(41);
        for (HostPlayer hunter : List.of(alice, carol)) assertNull(hunter.getPotionEffect(PotionEffectType.BLINDNESS));
    }
}

/*
 * Checks the admin list managed by manhuntpermissions: who may change it, how grants and
 * revocations are reported and stored in manhunt_permissions.yml, how the list is printed, and how
 * stored entries come back after a restart. Olga is an operator throughout and gives every grant;
 * the other players start without rights.
 */
package net.galvotia.manhunt_delta;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import standin.HostPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PermissionsTest extends ManhuntTest {

    /**
     * The file is read fresh each time, so assertions see what the last command wrote.
     */
    private String permissionsFile() throws IOException {
        return Files.readString(dataFile("manhunt_permissions.yml").toPath());
    }

    @Test
    void aGrantedAdminUsesTheAdminCommandsUntilRevoked() throws IOException {
        // Bob is refused here, which shows that a plain player has no admin rights before any
        // grant.
        HostPlayer olga = op("Olga"), bob = server.connect("Bob");
        bob.chat("/manhunt roles 1 Olga");
        assertTrue(saw(bob, "You do not have permission to use this command!"));

        olga.chat("/manhuntpermissions grant Bob");
        assertTrue(saw(olga, "Bob can now use Manhunt Delta admin commands!"));
        assertTrue(saw(bob, "You may now use admin-level Manhunt Delta commands!"));
        // Grants are stored by the player's UUID, not by name.
        assertTrue(permissionsFile().contains(bob.getUniqueId().toString()));
        bob.chat("/manhunt roles 1 Olga");
        assertTrue(saw(bob, "Olga has been deliberately chosen to be the Hunted by Bob."));
        bob.chat("/manhuntsettings CountdownTime 3");
        assertTrue(saw(olga, "Countdown Time has been changed to 3 seconds!"));

        olga.chat("/manhuntpermissions revoke Bob");
        assertTrue(saw(olga, "Bob can no longer use Manhunt Delta admin commands."));
        assertTrue(saw(bob, "You may no longer use admin-level Manhunt Delta commands."));
        assertFalse(permissionsFile().contains(bob.getUniqueId().toString()));
        bob.chat("/manhuntsettings CountdownTime 4");
        assertTrue(saw(bob, "You do not have permission to modify manhunt settings!"));
    }

    @Test
    void grantAndRevokeRefuseWhatTheyCannotDo() {
        HostPlayer olga = op("Olga");
        server.connect("Bob");
        server.connect("Dan");
        // Carl has quit, so granting him fails because a grant needs an online player, while
        // revoke looks up any player; Bob is granted beforehand for the already-has case.
        server.connect("Carl").quit();
        olga.chat("/manhuntpermissions grant Bob");
        // Map.of iterates in no fixed order, so each case clears Olga's messages and is checked on
        // its own. The error must be her first new line, and the arguments serve as the failure
        // label.
        Map.of(
                "grant Olga", "Olga is an operator and already has admin permissions!",
                "grant Bob", "Bob already has admin permissions!",
                "grant Carl", "Couldn't find an online player by that name!",
                "grant", "You must specify a player!",
                "revoke Nobody", "Couldn't find a player by that name!",
                "revoke Dan", "Dan does not have admin permissions!"
        ).forEach((arguments, error) -> {
            olga.messages.clear();
            olga.chat("/manhuntpermissions " + arguments);
            assertEquals("👑 " + error, olga.chatLines().getFirst(), arguments);
        });
    }

    @Test
    void theListIsBulletedUpToFiveNamesAndOneLineAbove() {
        HostPlayer olga = op("Olga");
        server.connect("Bob");
        olga.chat("/manhuntpermissions grant Bob");
        olga.chat("/manhuntpermissions list");
        // Olga, as an operator, is listed before the granted Bob, and with two names each gets its
        // own bullet line.
        assertEquals("• Olga\n• Bob", olga.chatLines().getLast());
        for (String name : new String[] {"Cy", "Di", "Ed", "Fa"}) {
            server.connect(name);
            olga.chat("/manhuntpermissions grant " + name);
        }
        olga.chat("/manhuntpermissions list");
        // With six names the list becomes a single comma-separated line.
        assertEquals("Olga, Bob, Cy, Di, Ed, Fa", olga.chatLines().getLast());
    }

    @Test
    void adminsAreRestoredAfterARestartAndInvalidUuidsSkipped() throws IOException {
        HostPlayer olga = op("Olga");
        server.connect("Bob");
        olga.chat("/manhuntpermissions grant Bob");
        Path file = dataFile("manhunt_permissions.yml").toPath();
        // Inserts an invalid entry under the admin: key; this relies on the file storing UUIDs as
        // an indented YAML list.
        Files.writeString(file, permissionsFile().replace("admin:\n", "admin:\n  - not-a-uuid\n"));

        restart();
        assertTrue(consoleSaw("[WARNING] [ManhuntDelta] UUID \"not-a-uuid\" in manhunt_permissions.yml is invalid, ignoring it"));
        HostPlayer bob = server.connect("Bob");
        bob.chat("/manhuntsettings CountdownTime 3");
        assertTrue(saw(bob, "Countdown Time has been changed to 3 seconds!"));
        // Any grant rewrites the file, which is expected to drop the invalid entry and keep Bob's
        // UUID.
        op("Olga").chat("/manhuntpermissions grant " + server.connect("Cy").getName());
        assertFalse(permissionsFile().contains("not-a-uuid"));
        assertTrue(permissionsFile().contains(bob.getUniqueId().toString()));
    }
}

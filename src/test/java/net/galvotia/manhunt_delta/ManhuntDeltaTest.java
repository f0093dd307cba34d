/*
 * Checks what enabling the plug-in leaves behind: both game rules turned off in every world, the
 * settings and permissions files created, each of the four commands answering the console, and the
 * version banner logged.
 */
package net.galvotia.manhunt_delta;

import org.bukkit.GameRules;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ManhuntDeltaTest extends ManhuntTest {

    @Test
    void enableSetsGameRulesWritesDefaultsAnswersCommandsAndLogsBanner() {
        for (World world : server.getWorlds()) {
            assertFalse(world.getGameRuleValue(GameRules.LOCATOR_BAR));
            assertFalse(world.getGameRuleValue(GameRules.SPECTATORS_GENERATE_CHUNKS));
        }
        assertTrue(dataFile("manhunt_settings.yml").isFile());
        assertTrue(dataFile("manhunt_permissions.yml").isFile());

        // Each command is run bare, or with list, from the console, and each expected reply shows
        // that the command reached its handler.
        server.runConsoleCommand("manhunt");
        server.runConsoleCommand("manhuntcompass");
        server.runConsoleCommand("manhuntsettings");
        server.runConsoleCommand("manhuntpermissions list");
        assertTrue(consoleSaw("You must specify an argument!"));
        assertTrue(consoleSaw("Sorry, but you can't have a compass!"));
        assertTrue(consoleSaw("MANHUNT SETTINGS"));
        assertTrue(consoleSaw("The following players can use Manhunt Delta admin commands:"));

        assertTrue(consoleSaw("Manhunt Delta v1.0-beta has been loaded!"));
        assertTrue(consoleSaw("This is a BETA version!"));
    }
}

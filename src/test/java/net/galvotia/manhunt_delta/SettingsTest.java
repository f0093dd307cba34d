/*
 * Checks the manhuntsettings command: viewing, permission to change, broadcasting and storage in
 * manhunt_settings.yml, tab completion, the two-step reset, the lock while a game runs, value
 * bounds and parsing, and recovery from invalid stored values. Olga is an operator who may change
 * settings, while Bob may only view them. Commands use CamelCase names, and the file uses
 * kebab-case keys such as countdown-time.
 */
package net.galvotia.manhunt_delta;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import standin.HostPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsTest extends ManhuntTest {

    /**
     * The file is read fresh each time, so assertions see what the last change wrote.
     */
    private String settingsFile() throws IOException {
        return Files.readString(dataFile("manhunt_settings.yml").toPath());
    }

    @Test
    void adminChangesASettingEveryoneSeesItAndResetRestoresDefaults() throws IOException {
        HostPlayer olga = op("Olga"), bob = server.connect("Bob");
        bob.chat("/manhuntsettings");
        assertTrue(saw(bob, "MANHUNT SETTINGS"));
        assertTrue(saw(bob, "Objective - Defeat Ender Dragon"));
        bob.chat("/manhuntsettings Objective ENTER_END");
        assertTrue(saw(bob, "You do not have permission to modify manhunt settings!"));

        olga.chat("/manhuntsettings Objective ENTER_END");
        assertTrue(saw(bob, "The setting 🎯 Objective has been changed to Enter End!"));
        assertTrue(settingsFile().contains("objective: ENTER_END"));
        // Tab completion offers the setting names in this fixed order, followed by reset; for
        // OnLateJoin it offers the constant names.
        assertEquals(List.of("HeadstartRestriction", "OnLateJoin", "Objective", "StartManhuntWhen", "HeadstartTime",
                "CountdownTime", "FriendlyFire", "reset"), server.tabComplete(olga, "manhuntsettings "));
        assertEquals(List.of("KICK", "ADD_TO_HUNTERS"), server.tabComplete(olga, "manhuntsettings OnLateJoin "));

        // A bare reset only asks for confirmation and leaves the file unchanged; reset confirm
        // writes the defaults.
        olga.chat("/manhuntsettings reset");
        assertTrue(saw(olga, "Are you sure?"));
        assertTrue(settingsFile().contains("objective: ENTER_END"));
        olga.chat("/manhuntsettings reset confirm");
        assertTrue(saw(olga, "All settings have been reset to their default values!"));
        assertTrue(settingsFile().contains("objective: DEFEAT_ENDER_DRAGON"));

        // Once the game is started, settings are locked. One attempt comes right after the start
        // and another 120 ticks later through /settings; both are refused and nothing is saved.
        server.runConsoleCommand("manhunt roles 1 Bob");
        server.runConsoleCommand("manhunt start");
        olga.chat("/manhuntsettings CountdownTime 3");
        server.tick(120);
        olga.chat("/settings CountdownTime 3");
        assertEquals(2, olga.chatLines().stream().filter(line -> line.contains("You cannot modify settings right now!")).count());
        assertFalse(settingsFile().contains("countdown-time: 3"));
    }

    @Test
    void eachSettingKeepsItsBoundsAndRejectsWhatItCannotParse() {
        HostPlayer olga = op("Olga");
        // Each case starts from a cleared message list, so its error must be Olga's first new
        // line. Setting names and enum values are case-sensitive, so headstarttime and no_pvp are
        // refused, and numbers must be whole.
        Map.ofEntries(
                Map.entry("CountdownTime -1", "Countdown time cannot be negative!"),
                Map.entry("CountdownTime 11", "Countdown time cannot exceed 10 seconds!"),
                Map.entry("CountdownTime five", "Invalid number!"),
                Map.entry("HeadstartTime -1", "Headstart time cannot be negative!"),
                Map.entry("HeadstartTime 18001", "Headstart time cannot exceed 18000 seconds!"),
                Map.entry("HeadstartTime 1.5", "Invalid number!"),
                Map.entry("HeadstartRestriction no_pvp", "That is not a valid headstart restriction!"),
                Map.entry("OnLateJoin BAN", "That is not a valid on late join setting!"),
                Map.entry("Objective WIN", "That is not a valid objective!"),
                Map.entry("StartManhuntWhen NOW", "That is not a valid start manhunt when setting!"),
                Map.entry("headstarttime 5", "\"headstarttime\" is not a valid setting!"),
                Map.entry("CountdownTime", "You must specify a value for the setting!")
        ).forEach((arguments, error) -> {
            olga.messages.clear();
            olga.chat("/manhuntsettings " + arguments);
            assertEquals("🔧 " + error, olga.chatLines().getFirst(), arguments);
        });
        // The limits are inclusive: 10 and 18000 are accepted, and a countdown of 0 is shown as No
        // Countdown.
        olga.chat("/manhuntsettings CountdownTime 10");
        olga.chat("/manhuntsettings HeadstartTime 18000");
        olga.chat("/manhuntsettings CountdownTime 0");
        assertTrue(saw(olga, "Countdown Time has been changed to 10 seconds!"));
        assertTrue(saw(olga, "Headstart Time has been changed to 18000 seconds!"));
        assertTrue(saw(olga, "Countdown Time has been changed to No Countdown!"));
    }

    @Test
    void storedSettingsAreReadBackAndAnInvalidOneIsReset() throws IOException {
        HostPlayer olga = op("Olga");
        olga.chat("/manhuntsettings HeadstartTime 90");
        olga.chat("/manhuntsettings FriendlyFire true");
        olga.chat("/manhuntsettings StartManhuntWhen HUNTED_MOVES");
        olga.chat("/manhuntsettings Objective ENTER_END");
        Path file = dataFile("manhunt_settings.yml").toPath();
        // Makes three values invalid: an unknown on-late-join constant, an empty objective left by
        // deleting ENTER_END, and a headstart-restriction line removed entirely. The regex expects
        // that key on its own line, indented by two spaces.
        Files.writeString(file, settingsFile().replace("on-late-join: KICK", "on-late-join: BAN")
                .replace("ENTER_END", "").replaceAll("  headstart-restriction: .*\n", ""));

        // On load, each invalid value is warned about and reset, and the file is rewritten with
        // the defaults; the valid values set earlier survive.
        restart();
        for (String name : List.of("On Late Join", "Objective", "Headstart Restriction"))
            assertTrue(consoleSaw("[WARNING] [ManhuntDelta] Loaded value for " + name + " is invalid, "
                    + "setting has been reset to the default value."));
        assertTrue(settingsFile().contains("on-late-join: KICK"));
        assertTrue(settingsFile().contains("objective: DEFEAT_ENDER_DRAGON"));
        assertTrue(settingsFile().contains("headstart-restriction: NO_MOVING"));
        olga = op("Olga");
        olga.chat("/manhuntsettings");
        assertTrue(saw(olga, "Headstart Time - 90 seconds"));
        assertTrue(saw(olga, "Friendly Fire - Enabled"));
        assertTrue(saw(olga, "Start Manhunt When - Hunted Moves"));
        assertTrue(saw(olga, "On Late Join - Kick"));
    }
}

/*
 * Checks safe mode: when a stored YAML file fails to parse on load, the plug-in logs the failure,
 * warns privileged players, keeps working from memory and leaves the file as it was. The helper
 * writes an unparsable file, then builds a fresh server with players already online before loading
 * the plug-in, so the warnings given at load time can reach them.
 */
package net.galvotia.manhunt_delta;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import standin.HostPlayer;
import standin.HostServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SafeModeTest extends ManhuntTest {

    /**
     * An unclosed flow sequence, which a YAML parser cannot read.
     */
    private static final String BROKEN = "manhunt: [unclosed\n";
    private HostPlayer olga;
    private HostPlayer bob;
    private HostPlayer carl;

    /** Breaks the file, then loads the plug-in on a new server with Olga (operator), Bob and Carl already online. */
    private Path reloadWithBroken(String fileName) throws IOException {
        Path file = dataFile(fileName).toPath();
        Files.writeString(file, BROKEN);
        // A new server is built here instead of calling restart, because restart loads the plug-in
        // at once and the players must be online first.
        server = new HostServer();
        olga = op("Olga");
        bob = server.connect("Bob");
        carl = server.connect("Carl");
        plugin = (ManhuntDelta) server.loadPlugin(pluginsFolder.toFile());
        return file;
    }

    @Test
    void aBrokenSettingsFileWarnsOperatorsAndAdminsAndIsNeverWritten() throws IOException {
        // Bob is granted admin on the first server, so the settings warning reaches him as an
        // admin, while Carl, who has no rights, sees no warning.
        op("Olga").chat("/manhuntpermissions grant " + server.connect("Bob").getName());
        Path file = reloadWithBroken("manhunt_settings.yml");
        assertTrue(consoleSaw("[SEVERE] [ManhuntDelta] Failed to save/load manhunt_settings.yml!"));
        assertTrue(consoleSaw("[SEVERE] [ManhuntDelta] Safe mode has been enabled for manhunt_settings.yml"));
        assertTrue(saw(olga, "Manhunt Delta's settings have failed to save/load properly!"));
        assertTrue(saw(bob, "Safe mode has been enabled - settings will not save!"));
        assertFalse(saw(carl, "WARNING!"));

        bob.chat("/manhuntsettings");
        assertTrue(saw(bob, "Safe mode is enabled, any changes will not be saved!"));
        bob.chat("/manhuntsettings CountdownTime 3");
        // Changes still take effect and are broadcast, yet even a confirmed reset leaves the
        // broken text in the file exactly as written.
        assertTrue(saw(carl, "Countdown Time has been changed to 3 seconds!"));
        assertTrue(saw(bob, "Safe mode is enabled, this change will not save!"));
        bob.chat("/manhuntsettings reset confirm");
        assertEquals(BROKEN, Files.readString(file));
    }

    @Test
    void aBrokenPermissionsFileWarnsOperatorsAndIsNeverWritten() throws IOException {
        Path file = reloadWithBroken("manhunt_permissions.yml");
        assertTrue(consoleSaw("[SEVERE] [ManhuntDelta] Failed to save/load manhunt_permissions.yml!"));
        assertTrue(consoleSaw("[SEVERE] [ManhuntDelta] Safe mode has been enabled for manhunt_permissions.yml"));
        assertTrue(saw(olga, "Manhunt Delta's permissions have failed to save/load properly!"));
        // Bob was never granted on this server, so only the operator is warned.
        assertFalse(saw(bob, "WARNING!"));

        // Grant and revoke still work in memory, with a warning, and the file stays untouched.
        olga.chat("/manhuntpermissions grant Bob");
        assertTrue(saw(olga, "This change might not be permanent!"));
        assertTrue(saw(bob, "This permission might not be permanent!"));
        olga.chat("/manhuntpermissions revoke Bob");
        assertEquals(BROKEN, Files.readString(file));
    }
}

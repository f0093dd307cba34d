/*
 * Gives compass tests a setup that configures and starts a game purely through console commands,
 * plus lookups for a player's compass, where it points and their latest action bar text.
 */
package net.galvotia.manhunt_delta;

import java.util.Arrays;

import net.galvotia.manhunt_delta.features.compass.Compass;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CompassMeta;
import standin.HostPlayer;
import standin.HostServer;

/** Starts a game with no countdown, as the console would, and reads a hunter's compass. */
abstract class CompassTestBase extends ManhuntTest {

    protected void start(int headstartSeconds, String... hunted) {
        server.runConsoleCommand("manhuntsettings CountdownTime 0");
        server.runConsoleCommand("manhuntsettings HeadstartTime " + headstartSeconds);
        // The roles command takes the Hunted count followed by names; start(1, "Alice", "Bob")
        // runs "manhunt roles 2 Alice Bob".
        server.runConsoleCommand("manhunt roles " + hunted.length + " " + String.join(" ", hunted));
        server.runConsoleCommand("manhunt start");
    }

    protected static ItemStack compass(HostPlayer player) {
        // Returns null when the player holds no tracking compass.
        return Arrays.stream(player.getInventory().getContents()).filter(Compass::isCompass).findFirst().orElse(null);
    }

    protected static Location pointsAt(HostPlayer hunter) {
        // The compass's lodestone is the position it points at; a player with no compass makes
        // this throw.
        return ((CompassMeta) compass(hunter).getItemMeta()).getLodestone();
    }

    protected static String actionBar(HostPlayer player) {
        return HostServer.plain(player.actionBars.getLast());
    }
}

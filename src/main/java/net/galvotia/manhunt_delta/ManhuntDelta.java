/*
 * Plugin entry point that builds the shared managers and wires them into Bukkit. onEnable first
 * turns off the locator bar and spectator chunk generation in each loaded world. It then creates
 * the GameManager, the permissions and the settings, then commands and listeners, and finally logs
 * a banner. Commands and most listeners receive gameManager, manhuntSettings or manhuntPermissions
 * in their constructors, so those must exist before loadCommands and loadListeners run. Listeners
 * given the plugin itself reach the same objects through the getters.
 */
package net.galvotia.manhunt_delta;

import java.util.logging.Logger;

import net.galvotia.manhunt_delta.config.ManhuntSettings;
import net.galvotia.manhunt_delta.config.SettingsCommand;
import net.galvotia.manhunt_delta.config.SettingsListener;
import net.galvotia.manhunt_delta.features.compass.CompassCommand;
import net.galvotia.manhunt_delta.game.GameCommand;
import net.galvotia.manhunt_delta.game.GameCompassListener;
import net.galvotia.manhunt_delta.game.GameEnvironmentListener;
import net.galvotia.manhunt_delta.game.GameLogicListener;
import net.galvotia.manhunt_delta.game.GameManager;
import net.galvotia.manhunt_delta.game.GamePlayerListener;
import net.galvotia.manhunt_delta.game.GameVisualListener;
import net.galvotia.manhunt_delta.permissions.ManhuntPermissions;
import net.galvotia.manhunt_delta.permissions.PermissionsCommand;
import net.galvotia.manhunt_delta.permissions.PermissionsListener;

import org.bukkit.Bukkit;
import org.bukkit.GameRules;
import org.bukkit.plugin.java.JavaPlugin;

public final class ManhuntDelta extends JavaPlugin {

    /**
     * Assigned in onEnable; the getters return null if called before it runs.
     */
    private GameManager gameManager;
    private ManhuntSettings manhuntSettings;
    private ManhuntPermissions manhuntPermissions;




    @Override
    public void onEnable() {

        // Initialize GameRules for all Worlds
        Bukkit.getWorlds().forEach(world -> {
            // Only worlds loaded at enable time are changed here; worlds loaded later keep their
            // own rules.
            world.setGameRule(GameRules.LOCATOR_BAR, false);
            world.setGameRule(GameRules.SPECTATORS_GENERATE_CHUNKS, false);
        });

        // Initialize GameManager before loading Permissions, Settings, Commands and Listeners
        gameManager = new GameManager(this);
        loadPermissions();
        loadSettings();

        // Set up Commands, Listeners, Console Message
        loadCommands();
        loadListeners();

        // Load now complete
        consoleLoadedMessage();
    }




    private void loadPermissions() {
        manhuntPermissions = new ManhuntPermissions(this);
        Bukkit.getPluginManager().registerEvents(new PermissionsListener(this), this);

        // Create the Permissions File
        manhuntPermissions.loadPermissionsFile();
    }

    private void loadSettings() {
        manhuntSettings = new ManhuntSettings(this);
        // Registered before loadSettingsFile so that a SettingsSafeModeEvent fired during a failed
        // load already has this listener.
        Bukkit.getPluginManager().registerEvents(new SettingsListener(this), this);

        // Create the Settings File
        manhuntSettings.loadSettingsFile();
    }

    private void loadCommands() {
        // Each name must be declared in the plugin descriptor; otherwise getCommand returns null
        // and this line throws.
        getCommand("manhunt").setExecutor(new GameCommand(gameManager));
        getCommand("manhuntcompass").setExecutor(new CompassCommand(gameManager, manhuntSettings));
        getCommand("manhuntsettings").setExecutor(new SettingsCommand(gameManager, manhuntSettings));
        getCommand("manhuntpermissions").setExecutor(new PermissionsCommand(manhuntPermissions));
    }

    private void loadListeners() {
        Bukkit.getPluginManager().registerEvents(new GlobalListener(this), this);
        Bukkit.getPluginManager().registerEvents(new GamePlayerListener(gameManager, manhuntSettings), this);
        Bukkit.getPluginManager().registerEvents(new GameEnvironmentListener(gameManager, manhuntSettings), this);
        Bukkit.getPluginManager().registerEvents(new GameLogicListener(gameManager, manhuntSettings), this);
        Bukkit.getPluginManager().registerEvents(new GameVisualListener(this), this);
        Bukkit.getPluginManager().registerEvents(new GameCompassListener(this), this);
    }

    private void consoleLoadedMessage() {

        Logger logger = getLogger();
        String version = getPluginMeta().getVersion();
        // A case-sensitive substring test: a version string containing "beta" shows the notice,
        // while one containing only "BETA" does not.
        boolean isBeta = version.contains("beta");

        logger.info("==============================================================");
        logger.info("Manhunt Delta v" + version + " has been loaded!");

        if (isBeta) logger.info("⚠ This is a BETA version! " +
                "Please report any issues on the GitHub issue tracker!");

        logger.info("==============================================================");
    }




    public GameManager getGameManager() {
        return gameManager;
    }

    public ManhuntSettings getSettings() {
        return manhuntSettings;
    }

    public ManhuntPermissions getPermissions() {
        return manhuntPermissions;
    }
}

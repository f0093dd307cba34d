/*
 * Keeps a fixed list of seven settings and mirrors their values in manhunt_settings.yml in the
 * plugin's data folder. Loading copies the bundled default file if none exists, parses it with
 * comments preserved, then registers the settings and applies the stored strings. Each value is
 * written back to the file afterwards, with invalid ones logged. Any load or save failure turns on
 * safe mode and fires a SettingsSafeModeEvent; after that, values change only in memory. Setters
 * find a setting by exact class, write it through to the file and fire SettingChangedEvent.
 */
package net.galvotia.manhunt_delta.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.galvotia.manhunt_delta.ManhuntDelta;
import net.galvotia.manhunt_delta.config.settings.CountdownTime;
import net.galvotia.manhunt_delta.config.settings.FriendlyFire;
import net.galvotia.manhunt_delta.config.settings.HeadstartRestriction;
import net.galvotia.manhunt_delta.config.settings.HeadstartTime;
import net.galvotia.manhunt_delta.config.settings.Objective;
import net.galvotia.manhunt_delta.config.settings.OnLateJoin;
import net.galvotia.manhunt_delta.config.settings.StartManhuntWhen;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ManhuntSettings {

    private final ManhuntDelta plugin;
    private final Logger logger;

    private File file;
    /**
     * Used both as the resource path inside the plugin jar and as the file name in the data
     * folder.
     */
    public static final String SETTINGS_FILE_NAME = "manhunt_settings.yml";
    private YamlConfiguration config;

    /**
     * Insertion order in initializeSettings decides the order of the settings list and of tab
     * completion.
     */
    private final ArrayList<Setting<?>> settings = new ArrayList<>();
    /**
     * Once set, this class never clears it, so saving stays off until the plugin is reloaded.
     */
    private boolean safeMode = false;




    public ManhuntSettings(ManhuntDelta plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
    }

    public void loadSettingsFile() {
        this.file = new File(plugin.getDataFolder(), SETTINGS_FILE_NAME);

        // Save the default file if it doesn't exist
        if (!file.exists())
            plugin.saveResource(SETTINGS_FILE_NAME, false);

        // Initialize and load values from the config
        this.config = new YamlConfiguration();
        // Comment parsing lets comments from the default file survive each save.
        config.options().parseComments(true);

        try {
            config.load(file);
        } catch (InvalidConfigurationException | IOException e) {
            // On failure the settings are still registered below, but none are loaded from the
            // file.
            enableSafeMode(e);
        }

        // Initialize setting values
        initializeSettings();
    }

    private void saveSettingsFile() {

        if (safeMode) return;
        try {
            config.save(file);
        } catch (IOException e) {
            enableSafeMode(e);
        }
    }

    private static Object formatValue(Object value) {

        // Enum constants are stored as their toString text instead of as serialized objects; other
        // values pass through unchanged.
        return value instanceof Enum ? value.toString() : value;
    }

    private void setFileValue(String path, Object value) {

        if (safeMode) return;
        config.set(path, formatValue(value));
        // Every single change rewrites the whole file, so restoring defaults saves it once per
        // setting.
        saveSettingsFile();
    }




    private void initializeSettings() {

        settings.add(new HeadstartRestriction());
        settings.add(new OnLateJoin());
        settings.add(new Objective());
        settings.add(new StartManhuntWhen());
        settings.add(new HeadstartTime());
        settings.add(new CountdownTime());
        settings.add(new FriendlyFire());

        // Load in values if safe mode isn't enabled.
        if (safeMode)
            return;

        for (Setting<?> setting : settings) {

            try {
                // A missing key makes getString return null; a NullPointerException or
                // IllegalArgumentException from parsing is caught and only logged, leaving the
                // setting as setWithString left it.
                setting.setWithString(config.getString(setting.getInfo().key()));
            } catch (IllegalArgumentException | NullPointerException e) {
                logger.warning("Loaded value for " + setting.getInfo().name() +
                        " is invalid, setting has been reset to the default value.");
            }
            // Even valid values are written back, so the file holds the same formatting that
            // formatValue produces.
            setFileValue(setting.getInfo().key(), setting.get()); // Format valid or reset value.
        }
    }

    private void enableSafeMode(Throwable cause) {

        safeMode = true;
        // The event is delivered synchronously to listeners registered at this point.
        Bukkit.getPluginManager().callEvent(new SettingsSafeModeEvent(cause));
    }

    /**
     * Package-private; SettingsCommand uses it to warn that changes will not be saved.
     */
    boolean safeModeEnabled() {
        return safeMode;
    }




    private <T extends Setting<?>> T findSetting(Class<T> settingClass) {

        for (Setting<?> setting : settings) {
            // Matches the exact runtime class; if no registered setting matches, the
            // IllegalStateException below is thrown.
            if (setting.getClass().equals(settingClass))
                return settingClass.cast(setting);
        }

        throw new IllegalStateException("Cannot find a setting " + settingClass.getName() + "!");
    }

    public <T> T getSettingValue(Class<? extends Setting<T>> setting) {

        return findSetting(setting).get();
    }

    public <T> void setSettingValue(Class<? extends Setting<T>> setting, T newValue) {

        Setting<T> settingObj = findSetting(setting);
        settingObj.set(newValue);
        // The file receives get() after set, so it stores the value as the setting holds it; the
        // change event fires even in safe mode.
        setFileValue(settingObj.getInfo().key(), settingObj.get());

        Bukkit.getPluginManager().callEvent(new SettingChangedEvent(settingObj.getInfo()));
    }

    public <T> void setSettingValueWithString(Class<? extends Setting<T>> setting, String newValue) {

        Setting<T> settingObj = findSetting(setting);
        // An IllegalArgumentException from parsing propagates before the save and the event, so a
        // rejected value changes nothing here.
        settingObj.setWithString(newValue);
        setFileValue(settingObj.getInfo().key(), settingObj.get());

        Bukkit.getPluginManager().callEvent(new SettingChangedEvent(settingObj.getInfo()));
    }

    public SettingInfo getSettingInfo(Class<? extends Setting<?>> setting) {

        return findSetting(setting).getInfo();
    }

    public List<SettingInfo> getAllSettingInfos() {

        return settings.stream().map(Setting::getInfo).toList();
    }

    /**
     * Appends the raw name to the settings package, e.g. "HeadstartTime" becomes
     * net.galvotia.manhunt_delta.config.settings.HeadstartTime. The cast is unchecked, and a name
     * with different letter case throws ClassNotFoundException.
     */
    public <T> Class<? extends Setting<T>> getSettingClass(String setting) throws ClassNotFoundException {

        //noinspection unchecked
        return (Class<? extends Setting<T>>) Class.forName("net.galvotia.manhunt_delta.config.settings."
                + setting);
    }




    public void restoreDefaultSettings() {

        for (Setting<?> setting : settings) {

            // Unlike the setters, this loop fires no SettingChangedEvent.
            setting.setToDefault();
            setFileValue(setting.getInfo().key(), setting.get());
        }
    }
}

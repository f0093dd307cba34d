/*
 * Announces settings events to players and to the console. A setting change plays a click sound
 * and broadcasts one line, with hover text, built from the changed setting's SettingInfo. Entering
 * safe mode first logs severe messages and the cause's stack trace to the plugin logger. It then
 * sends a sound and three warning lines to each online player who is op or passes the admin check.
 * The plugin and its permissions object are captured once at construction and shared by both
 * handlers.
 */
package net.galvotia.manhunt_delta.config;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.galvotia.manhunt_delta.ManhuntDelta;
import net.galvotia.manhunt_delta.permissions.ManhuntPermissions;
import net.galvotia.manhunt_delta.utils.ServerUtils;
import net.galvotia.manhunt_delta.utils.TextUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Handles setting related events.
 */
public final class SettingsListener implements Listener {

    /**
     * Used only for its logger, when safe mode is reported.
     */
    private final ManhuntDelta plugin;
    private final ManhuntPermissions perms;

    /**
     * Creates a new instance of {@code SettingsListener}.
     *
     * @param plugin The plugin instance.
     */
    public SettingsListener(ManhuntDelta plugin) {
        this.plugin = plugin;
        // The permissions object is fetched once, so plugin.getPermissions must already return it
        // when this listener is constructed; every later safe-mode check reuses it.
        this.perms = plugin.getPermissions();
    }

    /**
     * Handles {@link SettingChangedEvent}.
     *
     * @param event The event to handle.
     */
    @EventHandler
    public void onSettingChange(SettingChangedEvent event) {
        // The sound goes to everyone before the message, at volume 1 and pitch 2.
        ServerUtils.broadcastSound("minecraft:ui.button.click", 1f, 2f);
        ServerUtils.broadcastMessage(settingChangeMessage(event.getSettingInfo()));
    }

    private Component settingChangeMessage(SettingInfo info) {
        // The placeholders name, icon, desc, option and option_desc must match the tag names
        // registered below, or they are not filled in. The setting name's hover shows its
        // description, and the chosen option's hover shows that option's description.
        String SETTING_CHANGED_STRING = "<green>\uD83D\uDD27 The setting <hover:show_text:'<dark_aqua><desc>'>" + "<dark_aqua><icon> <name></hover> <green>has been changed to <hover:show_text:'<aqua><option_desc>'><aqua><option></hover><green>!";

        // Each tag reads one SettingInfo field. For example, CountdownTime at 0 gives the option
        // "No Countdown" and the option description "The manhunt will start without a countdown.".
        TagResolver tags = TagResolver.resolver(
            TextUtils.tag("name", info.name()),
            TextUtils.tag("icon", info.icon()),
            TextUtils.tag("desc", info.desc()),
            TextUtils.tag("option", info.optionName()),
            TextUtils.tag("option_desc", info.optionDescription())
        );

        return TextUtils.parse(SETTING_CHANGED_STRING, tags);
    }

    /**
     * Handles {@link SettingsSafeModeEvent}.
     *
     * @param event The event to handle.
     */
    @EventHandler
    public void onSafeMode(SettingsSafeModeEvent event) {
        // The console is logged first, so the cause is recorded even if no op or admin is online.
        sendSafeModeToConsole(event.getCause());

        for (Player player : Bukkit.getOnlinePlayers()) {
            // A player gets the warning if either check passes; everyone else is skipped.
            if (!(player.isOp() || perms.isAdmin(player))) {
                continue;
            }

            sendSafeModeToAudience(player);
        }
    }

    private void sendSafeModeToAudience(Audience audience) {
        ServerUtils.broadcastSoundToAudience(audience, "minecraft:entity.wither.hurt", 1f, 0f);

        audience.sendMessage(TextUtils.parse("<dark_red>\u26A0 <b>WARNING!"));
        audience.sendMessage(TextUtils.parse("<red>Manhunt Delta's settings have failed to save/load properly!"));
        audience.sendMessage(TextUtils.parse("<gold>Safe mode <red>has been enabled - settings will not save!"));
    }

    private void sendSafeModeToConsole(Throwable cause) {
        Logger logger = plugin.getLogger();
        // The file name comes from ManhuntSettings, so the log names the same file that class
        // uses.
        String fileName = ManhuntSettings.SETTINGS_FILE_NAME;

        logger.log(Level.SEVERE, "Failed to save/load " + fileName + "!");
        logger.log(
            Level.SEVERE, "Safe mode has been enabled for " + fileName + " - saving to it has been disabled."
        );
        logger.log(Level.SEVERE, "Beware when making any changes to settings!");
        // The cause is passed as the Throwable argument, so the logger prints its stack trace
        // after the three summary lines.
        logger.log(Level.SEVERE, "Error details are below.", cause);
    }

}

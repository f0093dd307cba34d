/*
 * Runs the settings command and its tab completion. With no arguments, anyone may list the
 * settings. Any argument requires permission through CommandUtils, and changes are refused while
 * the game is WAITING or ACTIVE. A first argument of "reset" asks for confirmation unless
 * "confirm" follows. Otherwise the first argument names a setting class and the second is its new
 * value, passed as a string to ManhuntSettings, which validates it. Unknown names and rejected
 * values are reported to the sender instead of thrown.
 */
package net.galvotia.manhunt_delta.config;

import java.util.List;
import java.util.stream.Stream;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.galvotia.manhunt_delta.game.GameManager;
import net.galvotia.manhunt_delta.game.GameState;
import net.galvotia.manhunt_delta.utils.CommandUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import static net.kyori.adventure.text.Component.empty;
import static net.kyori.adventure.text.minimessage.tag.resolver.TagResolver.resolver;
import static net.galvotia.manhunt_delta.utils.TextUtils.parse;
import static net.galvotia.manhunt_delta.utils.TextUtils.tag;

public final class SettingsCommand implements CommandExecutor, TabExecutor {

    private final GameManager gameManager;
    private final ManhuntSettings settings;




    public SettingsCommand(GameManager gameManager, ManhuntSettings settings) {
        this.gameManager = gameManager;
        this.settings = settings;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command,
                             @NotNull String label, @NotNull String @NotNull [] strings) {

        // Listing is read-only, so it comes before the permission and game-state checks.
        if (strings.length == 0) {

            sendSettings(commandSender);
            return true;
        }

        if (!CommandUtils.checkForPermission(commandSender,
                "<red>\uD83D\uDD12 You do not have permission to modify manhunt settings!"))
            return true;

        GameState state = gameManager.getGameState();

        // Every other game state allows changes.
        if (state == GameState.WAITING || state == GameState.ACTIVE) {

            return CommandUtils.invalidCommandUsage(commandSender,
                    "<red>\uD83D\uDD27 You cannot modify settings right now!");
        }

        // Checked before the length test so that "reset" alone gives the confirmation prompt
        // instead of a missing-value error.
        if (checkForReset(commandSender, strings)) return true;

        if (strings.length == 1)
            return CommandUtils.invalidCommandUsage(commandSender,
                    "<red>\uD83D\uDD27 You must specify a value for the setting!");

        // Arguments after the second are ignored.
        return changeSetting(commandSender, strings);
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command,
                                      @NotNull String label, @NotNull String @NotNull [] strings) {

        if (strings.length == 1) {

            // Names lose all whitespace, e.g. "Headstart Time" becomes "HeadstartTime". A
            // completion only resolves in changeSetting if the stripped name equals the setting's
            // class simple name, because that is how strings[0] is looked up.
            Stream<String> settingsStream = settings.getAllSettingInfos().stream()
                    .map(SettingInfo::name)
                    .map(str -> str.replaceAll("\\s", ""));
            return Stream.concat(settingsStream, Stream.of("reset")).toList();
        }

        if (strings.length == 2 && !strings[0].isEmpty()) {

            try {
                // An unknown name gives ClassNotFoundException and so an empty suggestion list.
                return settings.getSettingInfo(settings.getSettingClass(strings[0])).suggestions();

            } catch (ClassNotFoundException e) {

                return List.of();
            }
        }

        return List.of();
    }




    private boolean checkForReset(CommandSender commandSender, String[] strings) {

        if (strings[0].equalsIgnoreCase("reset")) {

            // Both words match case-insensitively; "reset" followed by anything other than
            // "confirm" shows the warning again.
            if (strings.length > 1 && strings[1].equalsIgnoreCase("confirm")) {

                settings.restoreDefaultSettings();
                if (commandSender instanceof Player player) {
                    player.playSound(player.getLocation(), "minecraft:entity.breeze.wind_burst", 1.0f, 1.0f);
                }

                commandSender.sendMessage(parse(
                        "<aqua>\uD83D\uDD27 All settings have been reset to their default values!"));
            } else {

                if (commandSender instanceof Player player) {
                    player.playSound(player.getLocation(), "minecraft:entity.elder_guardian.curse", 1.0f, 0.7f);
                }

                commandSender.sendMessage(parse("<red>\uD83D\uDD27 <b>Are you sure?"));
                commandSender.sendMessage(parse("<red>\uD83D\uDD27 This will reset ALL settings, and cannot be undone!"));
                commandSender.sendMessage(parse("<red>\uD83D\uDD27 Type <yellow>/settings reset confirm <red>to proceed."));
            }

            return true;
        }

        return false;
    }

    private boolean changeSetting(CommandSender commandSender, String[] strings) {

        try {
            // "reset" never reaches here because checkForReset handled it first.
            settings.setSettingValueWithString(settings.getSettingClass(strings[0]), strings[1]);

            // In safe mode the new value still applies in memory and the change event still fires;
            // only the file write is skipped.
            if (settings.safeModeEnabled()) commandSender.sendMessage(parse(
                    "<yellow>⚠ Safe mode is enabled, this change will not save!"));

        } catch (ClassNotFoundException e) {

            CommandUtils.invalidCommandUsage(commandSender, "<red>\uD83D\uDD27 \"" + strings[0] + "\" is not a valid setting!");

        } catch (IllegalArgumentException e) {

            // The setting's own exception text is shown to the sender as the reason for the
            // rejection.
            CommandUtils.invalidCommandUsage(commandSender, "<red>\uD83D\uDD27 " + e.getMessage());
        }

        // Always true, so Bukkit never prints the command's usage text; errors are reported by the
        // messages above.
        return true;
    }

    private void sendSettings(Audience audience) {

        audience.sendMessage(parse("<dark_aqua><b>\uD83D\uDD27 MANHUNT SETTINGS \uD83D\uDD27"));
        if (settings.safeModeEnabled())
            audience.sendMessage(parse("<yellow>⚠ Safe mode is enabled, any changes will not be saved!"));

        audience.sendMessage(empty());

        // MiniMessage template filled in for each setting; hovering the name shows its
        // description, and hovering the option shows the option's description.
        String SETTING_STRING = "<hover:show_text:'<dark_aqua><desc>'><dark_aqua><icon> <name></hover> " +
                "<gray>- <hover:show_text:'<aqua><option_desc>'><aqua><option></hover>";

        for (SettingInfo setting : settings.getAllSettingInfos()) {

            TagResolver tags = resolver(
                    tag("name", setting.name()),
                    tag("icon", setting.icon()),
                    tag("desc", setting.desc()),
                    tag("option", setting.optionName()),
                    tag("option_desc", setting.optionDescription())
            );

            audience.sendMessage(parse(SETTING_STRING, tags));
        }

        // The console gets the plain list, without the click sound or the hover hint.
        if (audience instanceof Player player) {

            player.playSound(player.getLocation(), "minecraft:ui.button.click", 1.0f, 1.2f);
            player.sendMessage(parse("<dark_gray>(Hover over settings to view extra information!)"));
        }
    }
}

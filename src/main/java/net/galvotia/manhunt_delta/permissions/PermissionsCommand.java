package net.galvotia.manhunt_delta.permissions;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.galvotia.manhunt_delta.utils.CommandUtils;
import net.galvotia.manhunt_delta.utils.ServerUtils;
import net.galvotia.manhunt_delta.utils.TextUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * A command to manage permissions in Manhunt Delta.
 * <p>
 * This command can give and revoke admin permissions from players.
 */
@SuppressWarnings("NullableProblems")
public final class PermissionsCommand implements CommandExecutor, TabExecutor {

    private final ManhuntPermissions perms;

    /**
     * Creates a new instance of {@link PermissionsCommand}.
     *
     * @param perms an instance of {@link ManhuntPermissions}.
     */
    public PermissionsCommand(ManhuntPermissions perms) {
        this.perms = perms;
    }

    /**
     * Handles commands related to permissions editing.
     * This method should only be called by the plugin that registered this command.
     *
     * @param commandSender The command sender.
     * @param command       The command that was entered.
     * @param label         The alias of the command that was used (see {@link #onCommand}).
     * @param strings       The arguments for the command.
     *
     * @return whether the command was called correctly.
     *
     * @see BukkitCommand
     * @see TabExecutor
     * @see ManhuntPermissions
     */
    @Override
    public boolean onCommand(@NotNull CommandSender commandSender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] strings) {
        // Make sure the command sender has the correct permissions.
        if (!CommandUtils.checkForPermission(commandSender)) return true;

        // There should be at least one argument.
        if (strings.length < 1) {
            // Reached when the command is typed with no subcommand.
            return CommandUtils.invalidCommandUsage(
                    commandSender, "<red>\uD83D\uDC51 You must specify arguments!"
            );
        }

        // Handle different arguments.
        return switch (strings[0].toLowerCase()) {
            // Subcommands match regardless of case, because the first argument is lowercased
            // first.
            case "grant" -> grantPermission(commandSender, strings);
            case "revoke" -> revokePermission(commandSender, strings);
            case "list" -> listPermissions(commandSender);
            default -> CommandUtils.invalidCommandUsage(
                    commandSender, "<red>\uD83D\uDC51 Invalid argument! Usage: /manhuntpermissions [grant/revoke/list] [player]"
            );
        };
    }

    /**
     * Grants a specified player permission to use Manhunt Delta's admin-level commands.
     * This is done by storing the specified player in the list of admins; do NOT give them
     * the permission via {@link Player#addAttachment}, as the data will not be saved.
     *
     * @param sender  the sender of the command.
     * @param strings a list of all arguments, for getting the target player.
     *
     * @return {@code true} if the command operated successfully, otherwise {@code false} (I am skipping this for all subsequent methods).
     * @see ManhuntPermissions#isAdmin(OfflinePlayer)
     */
    private boolean grantPermission(CommandSender sender, String[] strings) {
        // Ensure there is another argument to reference the target player.
        if (strings.length < 2) {
            return CommandUtils.invalidCommandUsage(
                    sender, "<red>\uD83D\uDC51 You must specify a player!"
            );
        }

        // Ensure the specified player is online.
        Player targetPlayer = Bukkit.getPlayerExact(strings[1]);
        if (targetPlayer == null) {
            return CommandUtils.invalidCommandUsage(
                    sender, "<red>\uD83D\uDC51 Couldn't find an online player by that name!"
            );
        }
        String playerName = targetPlayer.getName();

        // Ensure the specified player doesn't already have permission.
        if (targetPlayer.isOp()) {
            return CommandUtils.invalidCommandUsage(
                    sender, "<red>\uD83D\uDC51 " + playerName + " is an operator and already has admin permissions!"
            );
        }
        // Operators are checked first, so they get the operator message even if their UUID is also
        // in the admin set.
        if (perms.isAdmin(targetPlayer)) {
            return CommandUtils.invalidCommandUsage(
                    sender, "<red>\uD83D\uDC51 " + playerName + " already has admin permissions!"
            );
        }

        // At this point, it is guaranteed that the target player does not have admin permissions, and is online.
        perms.addAdmin(targetPlayer, false);

        // Send a message to let the command sender know the admin was updated.
        TagResolver targetPlayerTag = TextUtils.tag("target", playerName);
        // addAdmin was called with silent set to false, so the target also gets their own message
        // and sound from PermissionsListener.
        sender.sendMessage(TextUtils.parse("<green>\uD83D\uDC51 <target> can now use Manhunt Delta admin commands!", targetPlayerTag));
        // Checked after addAdmin, so a save that failed during this grant already triggers the
        // warning.
        if (perms.safeModeEnabled()) {
            sender.sendMessage(TextUtils.parse("<yellow>\u26A0 This change might not be permanent!"));
        }

        // Play a sound to give a satisfying result.
        ServerUtils.broadcastSoundToAudience(sender, "minecraft:block.enchantment_table.use");
        return true;
    }

    /**
     * Revokes a specified player's permission to use Manhunt Delta's admin-level commands.
     * This is done by removing the specified player from the list of admins; do NOT take
     * the permission away via a {@link Player#addAttachment} attachment, as the data will not be saved.
     *
     * @param sender  the sender of the command.
     * @param strings a list of all arguments, for getting the target player.
     *
     * @see ManhuntPermissions#isAdmin(OfflinePlayer)
     */
    private boolean revokePermission(CommandSender sender, String[] strings) {
        // Ensure there is another argument to reference the target player.
        if (strings.length < 2) {
            return CommandUtils.invalidCommandUsage(
                    sender, "<red>\uD83D\uDC51 You must specify a player!"
            );
        }

        // Ensure the specified player can be found. (If they cannot, they have never joined the server and cannot have permissions.)
        OfflinePlayer targetPlayer = Bukkit.getOfflinePlayerIfCached(strings[1]);
        // getOfflinePlayerIfCached returns null for names the server has not cached, rather than
        // creating a player. Revoking works on offline players because removeAdmin touches the
        // attachment only while they are online.
        if (targetPlayer == null) {
            return CommandUtils.invalidCommandUsage(
                    sender, "<red>\uD83D\uDC51 Couldn't find a player by that name!"
            );
        }

        // Ensure the specified player is not an operator.
        String playerName = targetPlayer.getName();
        // Operators are rejected even if their UUID is in the admin set, so this command can
        // remove such an entry only after the player is de-opped.
        if (targetPlayer.isOp()) {
            return CommandUtils.invalidCommandUsage(
                    sender, "<red>\uD83D\uDC51 " + playerName + " is an operator and cannot have admin permissions revoked!"
            );
        }

        // Ensure the specified player has admin permissions.
        if (!perms.isAdmin(targetPlayer)) {
            return CommandUtils.invalidCommandUsage(
                    sender, "<red>\uD83D\uDC51 " + playerName + " does not have admin permissions!"
            );
        }

        // Revoke admin permissions from the specified player.
        perms.removeAdmin(targetPlayer);

        // Send a message to let the command sender know the admin was removed.
        TagResolver targetPlayerTag = TextUtils.tag("target", playerName);
        sender.sendMessage(TextUtils.parse("<red>\uD83D\uDC51 <target> can no longer use Manhunt Delta admin commands.", targetPlayerTag));

        // Play a sound to give a satisfying result.
        ServerUtils.broadcastSoundToAudience(sender, "minecraft:block.grindstone.use");
        return true;
    }

    /**
     * Lists all operators and admins in Manhunt Delta's admin list.
     * The command sender will be informed through a chat message.
     * <p> Example 1:
     * <pre>(bullet point)ExampleAlpha
     * (bullet point)ExampleBeta
     * (bullet point)ExampleGamma</pre>
     * <p> Example 2:
     * <pre>ExampleAlpha, ExampleBeta, ExampleGamma</pre>
     *
     * @param sender the sender of the command (will be sent the list of operators & admins).
     *
     * @see #createPermissionsList()
     */
    private boolean listPermissions(CommandSender sender) {

        // Send the formatted list to the command sender.
        sender.sendMessage(TextUtils.parse("<gold>\uD83D\uDC51 The following players can use Manhunt Delta admin commands:"));
        sender.sendMessage(createPermissionsList());

        // Play a sound to give a satisfying result.
        ServerUtils.broadcastSoundToAudience(sender, "minecraft:entity.player.levelup", 1f, 2f);

        // This should never be false, since we are guaranteed that the previous operations worked.
        return true;
    }

    /**
     * Creates a {@link Component} representing the list of operators and admins.
     * For how to view this list, see {@link #listPermissions}.
     *
     * @return the permissions list (as a {@code Component} object).
     *
     * @see #listPermissions(CommandSender)
     */
    private Component createPermissionsList() {
        // Get lists of both operator and admin names, excluding invalid players (null names).
        List<String> opNamesList = Bukkit.getOperators().stream()
                .map(OfflinePlayer::getName)
                .filter(Objects::nonNull)
                // Add them alphabetically, ignoring case.
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
        // Operators are already filtered out of this list, so a player who is both operator and
        // admin is shown once, among the operators.
        List<String> adminNamesList = perms.getRemovableAdminNames();

        // If both are empty, nobody is a mod. Oh_oh_no.
        boolean noOps = opNamesList.isEmpty();
        boolean noAdmins = adminNamesList.isEmpty();
        // When neither list has a name, this single message replaces the whole list.
        if (noOps && noAdmins) return TextUtils.parse("<red>Oh...doesn't look like anyone's here. :(");

        // If there is at least one operator and one admin, separate their lists.
        boolean separate = !(noOps || noAdmins);

        // If the total list has more than 5 players, compact the lists.
        boolean compactMode = opNamesList.size() + adminNamesList.size() > 5;

        // Create the different parts of the list of permissions.
        TagResolver opNames = TextUtils.tag(
                "op_names", (noOps) ? Component.empty() :
                        TextUtils.parse((compactMode) ? String.join(", ", opNamesList) :
                                "\u2022 " + String.join("\n\u2022 ", opNamesList))
        );
        // The hover text wraps only the operator names. Admin names get no hover.
        TagResolver opHover = TextUtils.tag(
                "op_hover", TextUtils.parse("<red>Server operator, implicitly has Manhunt Delta's admin permission.")
        );
        // The separator appears only when both lists have names. For example, 2 operators and 4
        // admins total 6, which is over 5, so everything goes on one comma-separated line. With 3
        // operators and 2 admins the total is 5, so each name gets its own bulleted line with a
        // line break between the two lists.
        TagResolver separator = TextUtils.tag(
                "separator", (!separate) ? "" : (compactMode) ? ", " : "\n"
        );
        TagResolver adminNames = TextUtils.tag(
                "admin_names", (noAdmins) ? Component.empty() :
                        TextUtils.parse((compactMode) ? String.join(", ", adminNamesList) :
                                "\u2022 " + String.join("\n\u2022 ", adminNamesList))
        );

        // Return the parsed tags as a component.
        return TextUtils.parse(
                "<red><hover:show_text:'<op_hover>'><op_names></hover>" +
                        "<separator>" +
                        "<yellow><admin_names>",
                opNames, opHover, separator, adminNames
        );
    }

    /**
     * All tab-completions for the "/manhuntpermissions" command.
     * <p>
     * Since subcommands exist (i.e. "/manhuntpermissions grant [player]"), tab completion
     * should represent that.
     *
     * @param commandSender The source of the command.
     * @param command       The command that was sent.
     * @param label         The name of this command (see {@link #onCommand}).
     * @param strings       The arguments for the command.
     *
     * @return a list of the possible tab completions.
     *
     * @see #onCommand(CommandSender, Command, String, String[])
     */
    @Override
    public List<String> onTabComplete(@NotNull CommandSender commandSender,
                                      @NotNull Command command,
                                      @NotNull String label,
                                      @NotNull String[] strings) {
        // The first argument should be a single string.
        if (strings.length == 1) {
            // These are the three subcommands that onCommand accepts.
            return List.of("grant", "revoke", "list");
        }
        // More arguments should correspond to names of players.
        if (strings.length == 2) {
            // Unlike onCommand, this switch does not lowercase the first argument, so only
            // lowercase subcommands get player name suggestions.
            return switch (strings[0]) {
                // The grant command should be able to grant admin to any non-admin, non-operator player currently online.
                case "grant" -> perms.getOnlineNonAdminNames();

                // The revoke command should be able to revoke admin from any player with it.
                case "revoke" -> perms.getRemovableAdminNames();

                // Default, it should recommend absolutely nothing else.
                default -> List.of();
            };
        }

        // Default to an empty list. Pointless, there shouldn't be more than two args.
        return List.of();
    }
}

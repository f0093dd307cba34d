package net.galvotia.manhunt_delta.utils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Checks shared by the plugin's commands; each failed check answers the sender itself.
 */
public final class CommandUtils {

    /**
     * The node ManhuntPermissions grants to admins; operators hold it by default.
     */
    private static final String ADMIN_PERMISSION = "manhunt_delta.admin";

    private CommandUtils() {
    }

    /**
     * Compares the first word of a typed line, with or without its leading slash, ignoring case.
     */
    public static boolean isCommand(String typed, String... names) {
        String label = typed.strip().split("\\s+", 2)[0];
        if (label.startsWith("/")) label = label.substring(1);

        for (String name : names) {
            if (label.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    public static boolean checkForPermission(CommandSender sender) {
        return checkForPermission(sender, "<red>\uD83D\uDD12 You do not have permission to use this command!");
    }

    public static boolean checkForPermission(CommandSender sender, String deniedMessage) {
        if (sender.hasPermission(ADMIN_PERMISSION)) return true;
        sender.sendMessage(TextUtils.parse(deniedMessage));
        return false;
    }

    /**
     * Always false, so a command returning it also gets its usage line.
     */
    public static boolean invalidCommandUsage(CommandSender sender, String message) {
        sender.sendMessage(TextUtils.parse(message));
        return false;
    }

    public static boolean senderIsPlayer(CommandSender sender, String message) {
        if (sender instanceof Player) return true;
        sender.sendMessage(TextUtils.parse(message));
        return false;
    }
}

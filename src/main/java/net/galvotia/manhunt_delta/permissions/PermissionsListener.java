package net.galvotia.manhunt_delta.permissions;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.audience.Audience;
import net.galvotia.manhunt_delta.ManhuntDelta;
import net.galvotia.manhunt_delta.utils.ServerUtils;
import net.galvotia.manhunt_delta.utils.TextUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Listens to various permission-related events.
 * <p>
 * The main use of this class is to add permission attachments for players upon join, and to remove them when required.
 */
public final class PermissionsListener implements Listener {

    private final ManhuntDelta plugin;
    private final ManhuntPermissions perms;

    /**
     * Creates a new {@code PermissionsListener} instance.
     *
     * @param plugin an instance of the plugin.
     */
    public PermissionsListener(ManhuntDelta plugin) {
        this.plugin = plugin;
        // Taken once at construction, so the plugin's ManhuntPermissions must already exist when
        // this listener is created.
        this.perms = plugin.getPermissions();
    }

    /**
     * Called when a player joins the server.
     * <p>
     * This will create a permission attachment for the player.
     *
     * @param event the PlayerJoinEvent event.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Get an instance of the player involved.
        Player player = event.getPlayer();

        // Create a permission attachment for the player.
        perms.addPermissionAttachment(player);

        // If this is an admin, give them all the necessary permissions and update their commands.
        if (perms.isAdmin(player)) {
            // Give the permission silently- we don't need a chat message or sound effect *again*.
            perms.addAdmin(player, true);

            // The addAdmin call above reads the attachment created earlier in this handler. It
            // finds the UUID already in the set, so it writes nothing to the file. Resending the
            // command list makes admin-gated commands appear for this player.
            player.updateCommands();
        }
    }

    /**
     * Called when a player leaves the server (logs off).
     * <p>
     * This will remove any permission attachments from the player's data.
     *
     * @param event the PlayerQuitEvent event.
     *
     * @see ManhuntPermissions#removePermissionAttachment(Player)
     */
    @EventHandler
    public  void onPlayerQuit(PlayerQuitEvent event) {
        // Get an instance of the player involved.
        Player player = event.getPlayer();

        // Remove the attached data, if it exists.
        perms.removePermissionAttachment(player);
    }

    /**
     * Called when a player's permissions change.
     * <p>
     * This will send a message to the provided player, informing them of the change.
     * This assumes that this is an admin permission change.
     *
     * @param event the {@code PermissionChangedEvent} event.
     */
    @EventHandler
    public void onPermissionChange(PermissionChangedEvent event) {
        // Get an instance of the player involved.
        Player player = Bukkit.getPlayer(event.getUUID());

        // If the player is offline, return early (they can't see the message anyway).
        if (player == null) return;

        // Silent grants at join and at load fire no event, so these messages follow only grant and
        // revoke commands.
        if (event.getPermissionState()) {
            player.sendMessage(TextUtils.parse("<green>\uD83D\uDC51 You may now use admin-level Manhunt Delta commands!"));
            ServerUtils.broadcastSoundToAudience(player, "minecraft:entity.allay.item_given");

            // If safe mode is enabled, display an extra message.
            if (event.isSafeModeEnabled()) {
                player.sendMessage(TextUtils.parse("<yellow>\u26A0 This permission might not be permanent!"));
            }
        } else {
            player.sendMessage(TextUtils.parse("<red>\uD83D\uDC51 You may no longer use admin-level Manhunt Delta commands."));
            ServerUtils.broadcastSoundToAudience(player, "minecraft:entity.allay.item_taken");
        }

        // Runs for both grant and revoke, so the client's command list matches the new permission
        // state.
        player.updateCommands();
    }

    /**
     * Called when safe mode has been enabled on the plugin.
     *
     * @param event the PermissionSafeModeEvent event.
     *
     * @see ManhuntPermissions#enableSafeMode(Throwable)
     * @see #sendSafeModeToConsole(Throwable)
     * @see #sendSafeModeToAudience(Audience)
     */
    @EventHandler
    public void onSafeModeEnable(PermissionsSafeModeEvent event) {
        // We want to notify all operators & admins if safe mode is enabled.
        sendSafeModeToConsole(event.getCause());
        // The console is told first. Then only operators and stored admins among the online
        // players are warned.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!(player.isOp() || perms.isAdmin(player))) continue;

            sendSafeModeToAudience(player);
        }
    }

    /**
     * Sends a message to a given audience, notifying them that safe mode is enabled.
     *
     * @param audience the audience to send the message to.
     *
     * @see #sendSafeModeToConsole(Throwable)
     */
    private void sendSafeModeToAudience(Audience audience) {
        // Make a warning sound.
        ServerUtils.broadcastSoundToAudience(audience, "minecraft:entity.wither.hurt", 1f, 0f);

        // Send 3 lines of text to notify them about safe mode.
        audience.sendMessage(TextUtils.parse("<dark_red>\u26A0 <b>WARNING!"));
        audience.sendMessage(TextUtils.parse("<red>Manhunt Delta's permissions have failed to save/load properly!"));
        audience.sendMessage(TextUtils.parse("<gold>Safe mode <red>has been enabled - permissions will not save!"));
    }

    /**
     * Informs the console that safe mode has been enabled on the plugin.
     *
     * @param cause the cause of safe mode enabling.
     *
     * @see #sendSafeModeToAudience(Audience)
     * @see ManhuntPermissions#safeModeEnabled()
     */
    private void sendSafeModeToConsole(Throwable cause) {
        // In the console, we want to send a more dominating warning so it stands out (at least, a bit more than usual).
        Logger logger = plugin.getLogger();

        String fileName = ManhuntPermissions.PERMISSIONS_FILE_NAME;
        logger.log(Level.SEVERE, "Failed to save/load " + fileName + '!');
        logger.log(Level.SEVERE, "Safe mode has been enabled for " + fileName + " - saving to it has been disabled.");
        logger.log(Level.SEVERE, "Beware when making any changes to permissions!");

        // Passing the cause makes the logger print its stack trace.
        logger.log(Level.SEVERE, "Error details are below.", cause);
    }
}

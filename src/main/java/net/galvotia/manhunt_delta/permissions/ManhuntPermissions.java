package net.galvotia.manhunt_delta.permissions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.logging.Logger;

import net.galvotia.manhunt_delta.ManhuntDelta;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.permissions.ServerOperator;

/**
 * Handles all the permissions for Manhunt Delta commands.
 * <p>
 * This class manages all permissions , including those for admin commands.
 * It handles reading/writing permissions from/to a permissions file to save permissions
 * between restarts. See {@link #PERMISSIONS_FILE_NAME}, {@link #loadPermissionsFile},
 * and {@link #updatePermissionsFile} (and it's related methods).
 * <p>
 * Events related to permissions are handled by {@link PermissionsListener}.
 *
 * @see PermissionsListener
 * @see PermissionsCommand
 */
public final class ManhuntPermissions {

    private final ManhuntDelta plugin;
    private final Logger logger;

    /**
     * Assigned by loadPermissionsFile, and every save goes to this file, so the file must be
     * loaded before any admin change is made.
     */
    private File file;
    /** The name of the permissions file. */
    public static final String PERMISSIONS_FILE_NAME = "manhunt_permissions.yml";
    /**
     * Only the admin path is ever written back. Other keys stay as they were loaded.
     */
    private YamlConfiguration perms;

    /** The YAML path to the list of admins. */
    private static final String ADMIN_PATH = "manhunt_delta.admin";
    /**
     * The in-memory admin set is the source of the truth, and the file is overwritten from it in
     * insertion order. Duplicate UUIDs in the file collapse to one entry, so the next write drops
     * the repeats. Adding or removing a UUID writes the file only when the set actually changed.
     */
    private final Set<UUID> admins = new LinkedHashSet<>();

    /* We need to remember all players' permission attachments so we can remove them securely when leaving. */
    private final Map<UUID, PermissionAttachment> attachments = new HashMap<>();

    /**
     * Safe mode allows the plugin to be used even when the permissions file cannot be read/written to.
     * <p>
     * When safe mode is enabled, the plugin will never write to the permissions file. With safe mode off,
     * reading/writing to the permissions file may have any number of side effects, like reverting all
     * permissions and having to restart the plugin.
     * <p>
     * This should never be disabled back to {@code false} once enabled to {@code true}, as permissions
     * will be changed after it is turned on and outdated when it is turned off.
     */
    private boolean safeMode = false;

    /**
     * Creates a new {@code ManhuntPermissions} instance.
     *
     * @param plugin a reference to the main plugin.
     */
    public ManhuntPermissions(ManhuntDelta plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
    }

    /**
     * Loads the plugin's permissions file, from which all permissions are handled.
     */
    public void loadPermissionsFile() {
        // Load the permissions file and save the default if it doesn't exist.
        file = new File(plugin.getDataFolder(), PERMISSIONS_FILE_NAME);
        // The bundled default is copied only when no file exists. The false flag keeps an edited
        // file from being replaced.
        if (!file.exists()) plugin.saveResource(PERMISSIONS_FILE_NAME, false);

        // Initialize the permissions object.
        perms = new YamlConfiguration();
        // Keeps the file's comments when the admin list is written back.
        perms.options().parseComments(true);
        try {
            // If this fails, safe mode turns on before any admin is loaded, so nothing in this
            // session can overwrite the unreadable file.
            perms.load(file);
        } catch (InvalidConfigurationException | IOException e) {
            // Enable safe mode if the file is invalid or can't be read.
            enableSafeMode(e);
        }

        // Runs even after a failed load, so the plugin keeps working with whatever admins were
        // read, possibly none.
        initializePermissions();
    }

    /**
     * Updates the permissions file. This is a one-way call: permissions are considered
     * the source of the truth, and are written to the permissions file.
     *
     * @see #savePermissionsFile()
     */
    private void updatePermissionsFile() {
        // Set the admins list to the current admins set.
        perms.set(ADMIN_PATH, admins.stream().map(UUID::toString).toList());

        // Save the permissions file.
        savePermissionsFile();
    }

    /**
     * Attempts to save to the permissions file. If this fails, safe mode will be enabled.
     *
     * @see #enableSafeMode(Throwable)
     * @see #updatePermissionsFile()
     */
    private void savePermissionsFile() {
        // Once safe mode is on, every later change stays in memory only and is lost on restart.
        if (safeMode) return;

        try {
            // A failed write turns on safe mode, which makes every later save return early. The
            // caller's change stays in memory.
            perms.save(file);
        } catch (IOException e) {
            // If this fails, let the user know and enable safe mode.
            enableSafeMode(e);
        }
    }

    /**
     * Initializes permissions for the plugin. This should be called after reading the permissions file.
     *
     * @see #giveAdminPermissions()
     */
    private void initializePermissions() {
        // Order matters. Granting admin permissions reads each player's attachment from the map
        // and checks the admin set, so attachments and admins must both exist first.
        addAttachmentsToOnlinePlayers();
        loadAdminsFromFile();
        // These admins are already in the set, so granting them here adds no entry and writes
        // nothing to the file.
        giveAdminPermissions();
    }

    /**
     * Adds permission attachments to all players currently on the server.
     */
    private void addAttachmentsToOnlinePlayers() {
        // Players already online get their attachment here. Players who join later get it from
        // PermissionsListener.
        Bukkit.getOnlinePlayers().forEach(this::addPermissionAttachment);
    }

    /**
     * Loads the list of admins from the permissions file.
     */
    private void loadAdminsFromFile() {
        // Retrieve the UUIDs stored in the permissions file.
        List<String> adminUUIDs = perms.getStringList(ADMIN_PATH);

        // Iterate through the list and add each one to the real list- except invalid ones!
        for (String adminUUID : adminUUIDs) {
            try {
                // Throws IllegalArgumentException for a malformed entry. A skipped entry never
                // enters the set, so the next write of the file leaves it out.
                UUID uuid = UUID.fromString(adminUUID);
                admins.add(uuid);
            } catch (IllegalArgumentException e) {
                logger.warning(
                        "UUID \"" + adminUUID + "\" in " + PERMISSIONS_FILE_NAME + " is invalid, ignoring it");
            }
        }
    }

    /**
     * Gives admin permissions to any admin players currently on the server.
     * <p>
     * This is used when reading from the permissions file, since the permissions loaded
     * are stored within {@link #admins} and need to be given to the corresponding online players.
     */
    private void giveAdminPermissions() {
        // Get all online admins.
        Bukkit.getOnlinePlayers().stream()
                // Avoid non-admins.
                .filter(this::isAdmin)
                // Give them all admin permissions, but silently; we don't want to send messages or sounds here.
                .forEach(player -> addAdmin(player, true));
    }

    /**
     * Enables safe mode on the plugin. This prevents accidentally overwriting contents
     * in {@link #PERMISSIONS_FILE_NAME} if it cannot be read or written to.
     * <p>
     * This method can be called once since there is no "disable" method. Once safe mode
     * is enabled it should never be turned off, as permissions are changed while safe mode
     * is enabled, and turning it off will use outdated permissions.
     *
     * @param cause the cause of safe mode enabling.
     */
    private void enableSafeMode(Throwable cause) {
        // This should NEVER be set to false! & This method does not have a "disableSafeMode" for that reason.
        safeMode = true;

        // Call an event to let the plugin know that safe mode has been enabled.
        Bukkit.getPluginManager().callEvent(new PermissionsSafeModeEvent(cause));
    }

    /**
     * Returns whether safe mode is currently enabled.
     *
     * @return {@code true} if safe mode is enabled, otherwise {@code false}.
     *
     * @see #safeMode
     * @see #enableSafeMode(Throwable)
     */
    boolean safeModeEnabled() {
        return safeMode;
    }

    /**
     * Adds a permission attachment to the specified player. These will be used when giving
     * permissions to specific players (such as giving admin permission to known admins).
     *
     * @param player the player to add the attachment to.
     */
    void addPermissionAttachment(Player player) {
        // Keyed by UUID so admin changes can find this player's attachment. addAdmin sets the
        // admin node on it. removeAdmin unsets it only while the player is online, because the
        // entry is removed on quit.
        attachments.put(player.getUniqueId(), player.addAttachment(plugin));
    }

    /**
     * Removes the permission attachment from the specified player. This should be done properly
     * when a player logs off in order to keep data secure and organized.
     *
     * @param player the player whose attachment will be removed.
     */
    void removePermissionAttachment(Player player) {
        // Get and remove the attachment from the map of saved attachments.
        player.removeAttachment(attachments.remove(player.getUniqueId()));
    }

    /**
     * Gives a specified player admin permissions by adding the permission to their
     * corresponding attachment. This will save changes to the permissions file.
     *
     * @param player the player to add admin permissions to.
     * @param silent whether this event should be called silently; if {@code true}, no
     *               {@link PermissionChangedEvent PermissionChangedEvent} will be fired.
     * @see #removeAdmin(OfflinePlayer)
     */
    void addAdmin(Player player, boolean silent) {
        // Get the player's UUID. This is used to reference their specific permission attachment.
        UUID playerUUID = player.getUniqueId();

        // Add the permission to the player's permission attachment.
        attachments.get(playerUUID).setPermission(ADMIN_PATH, true);

        // Add the player to the admins set. If they weren't already an admin, update the permissions file.
        if (admins.add(playerUUID)) updatePermissionsFile();

        // Unless silent, call the PermissionChangedEvent with "true" for "permissionState".
        if (!silent) Bukkit.getPluginManager().callEvent(new PermissionChangedEvent(playerUUID, true, safeMode));
    }

    /**
     * Removes the specified UUID from the list of admins. This will remove any admin permissions
     * from the player and save changes to the permissions file, if the player was an admin. If not,
     * then this will only unset any admin permissions from them.
     *
     * @param player the player to remove admin permissions from.
     * @see #addAdmin(Player, boolean)
     */
    void removeAdmin(OfflinePlayer player) {
        // Get the UUID of the target player. This is used to reference the specific permission attachment.
        UUID playerUUID = player.getUniqueId();

        // If the player is online, remove the permission from the player's attached permissions.
        if (player.isOnline()) attachments.get(playerUUID).unsetPermission(ADMIN_PATH);

        // Remove the player from the admins set. If the player was originally an admin, update the permissions file.
        if (admins.remove(playerUUID)) updatePermissionsFile();

        // Call the PermissionChangedEvent with "false" for "permissionState".
        Bukkit.getPluginManager().callEvent(new PermissionChangedEvent(playerUUID, false, safeMode));
    }

    /**
     * Checks whether a given player is an admin.
     *
     * @param player the player to check for.
     *
     * @return {@code true} if the player is an admin, otherwise {@code false}.
     *
     * @see #admins
     */
    public boolean isAdmin(OfflinePlayer player) {
        // Checks only the stored admin set. An operator who is not in the set returns false here,
        // even though operators hold the permission by default.
        return isAdmin(player.getUniqueId());
    }

    /**
     * Checks whether a given UUID is registered as an admin.
     *
     * @param uuid the UUID to check for.
     *
     * @return {@code true} if the provided UUID belongs to an Manhunt Delta admin, otherwise {@code false}.
     *
     * @see #admins
     */
    public boolean isAdmin(UUID uuid) {
        return admins.contains(uuid);
    }

    /**
     * Returns the names of all players with the "manhunt_delta.admin" permission who are not operators.
     * <p>
     * Operators have this permission by default and will not be shown in permission editing commands, as
     * their permission should not be able to be removed anyway.
     * <p>
     * This method only includes names from the permissions file; this does not actually check for players
     * with this permission.
     *
     * @return a list of all admin names (trimmed from all non-operators).
     *
     * @see #getOnlineNonAdminNames()
     */
    public List<String> getRemovableAdminNames() {
        // Names come out in set order, not sorted. getName is null for a UUID the server has no
        // record of; such admins are left out of this list but stay in the set.
        return admins.stream()
                // Get OfflinePlayer instances of all admins to allow access to their name.
                .map(Bukkit::getOfflinePlayer)
                // Avoid adding operators, since they can't have permissions removed.
                .filter(Predicate.not(ServerOperator::isOp))
                // Only include valid players.
                .map(OfflinePlayer::getName)
                .filter(Objects::nonNull)
                // Return the list of all removable admins.
                .toList();
    }

    /**
     * Returns the names of all online players who are not admins.
     *
     * @return a list of all online non-admin names.
     *
     * @see #getRemovableAdminNames()
     */
    public List<String> getOnlineNonAdminNames() {
        // Filtering out both admins and operators leaves exactly the players that grant accepts,
        // so tab completion offers no name the command would reject.
        return Bukkit.getOnlinePlayers().stream()
                // Avoid admins, since we only want names to grant permissions to.
                .filter(player -> !isAdmin(player))
                // Also avoid operators, since they automatically have this permission.
                // This is so the tab completion does not show duplicate options.
                .filter(Predicate.not(ServerOperator::isOp))
                .map(Player::getName)
                .toList();
    }
}

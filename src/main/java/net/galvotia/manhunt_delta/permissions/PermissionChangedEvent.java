package net.galvotia.manhunt_delta.permissions;

import java.util.UUID;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when a player's permission changes.
 *
 * @see ManhuntPermissions#addAdmin(Player, boolean)
 * @see ManhuntPermissions#removeAdmin(OfflinePlayer)
 * @see ManhuntPermissions#savePermissionsFile()
 */
@SuppressWarnings("unused")
public final class PermissionChangedEvent extends Event {

    /**
     * The {@link HandlerList} for the {@code PermissionChangedEvent} class.
     */
    private static final HandlerList HANDLER_LIST = new HandlerList();

    /**
     * The {@link UUID} of the player whose permissions changed.
     */
    private final UUID uuid;

    /**
     * The new permission state of a player.
     *
     * @see #getPermissionState()
     */
    private final boolean permissionState;

    /**
     * Whether safe mode is enabled when this event is called.
     *
     * @see ManhuntPermissions#safeMode
     */
    private final boolean safeModeEnabled;

    /**
     * Creates a new {@code PermissionChangedEvent} object.
     *
     * @param uuid             the UUID of the player whose permissions changed.
     * @param permissionState  the current permission state of the player.
     * @param safeModeEnabled whether safe mode is enabled when this event is called.
     */
    PermissionChangedEvent(UUID uuid, boolean permissionState, boolean safeModeEnabled) {
        // The constructor is package-private, so only code in this package can fire this event.
        this.uuid = uuid;
        this.permissionState = permissionState;
        // A snapshot taken when the event is built. ManhuntPermissions builds it after attempting
        // the save, so a save that failed in the same call already shows as true.
        this.safeModeEnabled = safeModeEnabled;
    }

    /**
     * Returns the {@link UUID} of the player whose permissions changed.
     *
     * @return the UUID of the player whose permissions changed, as a {@code UUID} object.
     *
     * @see #uuid
     */
    public UUID getUUID() {
        return uuid;
    }

    /**
     * Returns the state of the permission that was changed.
     *
     * @return {@code true} if the permission was granted and {@code false} if the permission was revoked.
     * @see #permissionState
     */
    public boolean getPermissionState() {
        return permissionState;
    }

    /**
     * Returns whether safe mode was enabled at the time of this event's call.
     *
     * @return {@code true} if safe mode is enabled, otherwise {@code false}.
     *
     * @see ManhuntPermissions#safeModeEnabled()
     * @see ManhuntPermissions#safeMode
     */
    public boolean isSafeModeEnabled() {
        return safeModeEnabled;
    }

    // Required methods for an Event. Nothing here is really that special.

    /**
     * Returns the {@link HandlerList} for the {@code PermissionChangedEvent} class.
     *
     * @return a {@code HandlerList} instance: {@link #HANDLER_LIST}.
     *
     * @see Event#getHandlerList()
     * @see #HANDLER_LIST
     */
    public static HandlerList getHandlerList() {
        // Bukkit looks up this static method by name when registering listeners for this event. It
        // must stay static and return the same list as getHandlers.
        return HANDLER_LIST;
    }

    /**
     * Returns the {@link HandlerList} for the {@code PermissionChangedEvent} class.
     *
     * @return a {@code HandlerList} instance: {@link #HANDLER_LIST}.
     *
     * @see Event#getHandlers()
     * @see #HANDLER_LIST
     */
    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLER_LIST;
    }
}

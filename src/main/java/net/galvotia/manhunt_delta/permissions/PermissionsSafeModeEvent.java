package net.galvotia.manhunt_delta.permissions;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when safe mode is enabled.
 *
 * @see ManhuntPermissions#safeMode
 * @see ManhuntPermissions#enableSafeMode(Throwable)
 */
@SuppressWarnings("unused")
public final class PermissionsSafeModeEvent extends Event {

    /** The {@link HandlerList} for the {@code PermissionsSafeModeEvent} class. */
    private static final HandlerList HANDLER_LIST = new HandlerList();

    /**
     * A cause of safe mode enabled. This can be used for debugging.
     *
     * @see #getCause()
     */
    private final Throwable cause;

    /**
     * Creates a new {@code PermissionsSafeModeEvent} event.
     *
     * @param cause the cause for safe mode enabling.
     */
    PermissionsSafeModeEvent(Throwable cause) {
        // The cause is the IOException or InvalidConfigurationException thrown while loading, or
        // the IOException thrown while saving.
        this.cause = cause;
    }

    /**
     * Returns the cause of safe mode enabling.
     *
     * @return a {@link Throwable} representing the cause of safe mode enabling.
     *
     * @see #cause
     */
    public Throwable getCause() {
        return cause;
    }

    // Required methods for an Event. Nothing here is really that special.

    /**
     * Returns the {@link HandlerList} for the {@code PermissionsSafeModeEvent} class.
     *
     * @return a {@code HandlerList} instance: {@link #HANDLER_LIST}.
     *
     * @see Event#getHandlerList()
     * @see #HANDLER_LIST
     */
    public static HandlerList getHandlerList() {
        // Bukkit looks up this static method by name when registering listeners. It must stay
        // static and return the same list as getHandlers.
        return HANDLER_LIST;
    }

    /**
     * Returns the {@link HandlerList} for the {@code PermissionsSafeModeEvent} class.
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

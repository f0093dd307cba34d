package net.galvotia.manhunt_delta.config;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a safe mode being entered due to loading/saving failing.
 */
public final class SettingsSafeModeEvent extends Event {

    /**
     * Bukkit finds listeners through the static getHandlerList. It and getHandlers must return
     * this one shared list.
     */
    private static final HandlerList HANDLER_LIST = new HandlerList();

    private final Throwable cause;

    /**
     * The constructor is package-private, so only classes in the config package can fire safe
     * mode.
     */
    SettingsSafeModeEvent(Throwable cause) {
        this.cause = cause;
    }

    /**
     * Gets the exception that caused safe mode to activate.
     *
     * @return The exception.
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * @return The handler list of this event type.
     */
    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    /**
     * @return The handler list of this event instance, which is the same as the one returned by
     * {@link #getHandlerList}.
     */
    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

}

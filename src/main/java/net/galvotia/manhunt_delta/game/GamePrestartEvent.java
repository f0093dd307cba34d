package net.galvotia.manhunt_delta.game;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Event called right before the game starts.
 */
public final class GamePrestartEvent extends Event {

    /**
     * Bukkit looks up the static getHandlerList on each event class, so this list is shared by
     * every instance.
     */
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final Game game;

    /**
     * The constructor is package-private, so only code in this package can create and fire this
     * event.
     */
    GamePrestartEvent(Game game) {
        this.game = game;
    }

    /**
     * Gets the game that will start when this event is finished.
     * @return the game
     */
    Game getGame() {
        return game;
    }

    /**
     * Gets the event handlers. Required for Bukkit to accept this as an event.
     * @return the event handlers
     */
    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    /**
     * Gets the event handlers.
     * @return the event handlers
     */
    @Override
    public @NotNull HandlerList getHandlers() {
        return getHandlerList();
    }

}

/*
 * Bukkit event that carries the starting game and a compass flag, and exposes its online hunters
 * and hunted by asking the game on each call.
 */
package net.galvotia.manhunt_delta.game;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Event called when a game starts
 */
public final class GameStartEvent extends Event {

    /**
     * Static so every instance of this event shares one handler list, which Bukkit reaches through
     * getHandlerList.
     */
    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final Game game;
    private final boolean giveCompasses;

    GameStartEvent(Game game, boolean giveCompasses) {
        this.game = game;
        this.giveCompasses = giveCompasses;
    }

    Game getGame() {
        return game;
    }

    public boolean giveCompasses() {
        return giveCompasses;
    }

    /**
     * Delegates to the game at call time, so it reflects who is online when a listener reads it.
     */
    public Set<Player> getHunters() {
        return game.getOnlineHunters();
    }

    public Set<Player> getHunted() {
        return game.getOnlineHunted();
    }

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

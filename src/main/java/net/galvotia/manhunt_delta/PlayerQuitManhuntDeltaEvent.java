package net.galvotia.manhunt_delta;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired synchronously by GlobalListener when a player leaves with a broadcast; the player is still
 * online while it runs.
 */
public final class PlayerQuitManhuntDeltaEvent extends Event {

    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final Player player;

    /**
     * Package-private so only this package can create and fire it.
     */
    PlayerQuitManhuntDeltaEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLER_LIST;
    }
}

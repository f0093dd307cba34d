package net.galvotia.manhunt_delta.game;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when a game player is eliminated from the game.
 * Note that eliminated players are not removed from the game, they are marked as eliminated.
 */
public final class GamePlayerEliminateEvent extends Event {

    /**
     * Bukkit requires the static getHandlerList() and getHandlers() to return this same list.
     */
    private static final HandlerList HANDLER_LIST = new HandlerList();

    private final GamePlayer player;

    GamePlayerEliminateEvent(final GamePlayer player) {
        this.player = player;
    }

    public GamePlayer getPlayer() {
        return this.player;
    }

    public UUID getPlayerUUID() {
        return this.player.getUUID();
    }

    public GamePlayer.Role getPlayerRole() {
        return this.player.getRole();
    }

    /**
     * Null when the eliminated player is offline, for example when elimination was caused by
     * quitting.
     */
    public Player getPlayerInstance() {
        return this.player.getPlayerInstance();
    }

    Game getGame() {
        return this.player.getGame();
    }

    /**
     * Calculate the number of hunted remaining in the game.
     * @return the number of hunted remaining in the game.
     */
    public int huntedRemaining() {
        // Read from the game when called, not captured at construction. The player's eliminated
        // flag is already set, so the count includes this elimination.
        return this.player.getGame().huntedCount(true);
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLER_LIST;
    }
}

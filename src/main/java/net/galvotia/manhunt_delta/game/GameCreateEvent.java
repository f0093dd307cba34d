package net.galvotia.manhunt_delta.game;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * An important event called after the game has been constructed. Note that this event will be called after game
 * constructor, so some players may have since become offline.
 */
public final class GameCreateEvent extends Event {

    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final Game game;

    GameCreateEvent(Game game) {
        this.game = game;
    }

    Game getGame() {
        return game;
    }

    /**
     * Returns selected Hunted.
     *
     * @return A {@link Set} of Hunted's Player instances
     */
    Set<Player> getHunted() {
        // Only hunted who are online when this is called are included, which can differ from the
        // set chosen at construction.
        return game.getOnlineHunted();
    }

    /**
     * Returns chosen Hunters.
     *
     * @return A {@link Set} of Hunter's Player instances
     */
    Set<Player> getHunters() {
        // Like getHunted, this resolves online players at call time, so hunters who left since
        // construction are missing.
        return game.getOnlineHunters();
    }

    public static HandlerList getHandlerList(){
        return HANDLER_LIST;
    }

    /**
     * @return The event's handler list
     */
    @Override
    @NotNull
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }
}

package net.galvotia.manhunt_delta.game;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Called whenever a manhunt has ended.
 */
public final class GameEndEvent extends Event {

    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final Game game;
    private final GameResult result;
    private final UUID causingPlayer;

    GameEndEvent(Game game, GameResult result, @Nullable UUID causingPlayer) {
        this.game = game;
        this.result = result;
        this.causingPlayer = causingPlayer;
    }

    Game getGame() {
        return game;
    }

    /**
     * @return The result of the manhunt, represented by a {@link GameResult}
     */
    public GameResult getResult() {
        return result;
    }

    /**
     * @return A {@link Set} of Players considered winners (i.e. Hunters or Hunted)
     */
    public Set<Player> getWinners() {
        // A terminated game has neither winners nor losers. Only online players are returned, so
        // offline winners are left out.
        return switch (result) {
            case TERMINATED -> Set.of();
            case HUNTERS_WON -> game.getOnlineHunters();
            case HUNTED_WON -> game.getOnlineHunted();
        };
    }

    /**
     * @return A {@link Set} of Players considered losers (i.e. Hunters or Hunted)
     */
    public Set<Player> getLosers() {
        return switch (result) {
            case TERMINATED -> Set.of();
            case HUNTERS_WON -> game.getOnlineHunted();
            case HUNTED_WON -> game.getOnlineHunters();
        };
    }

    /**
     * Returns both winners and losers of the manhunt.
     *
     * @return A {@link Set} of players involved in the manhunt
     */
    public Set<Player> getPlayers() {
        // Every online player in the game regardless of role, including eliminated ones and
        // players added after creation.
        return game.getPlayers().stream()
                .map(GamePlayer::getPlayerInstance)
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * @return The player who may have stopped the manhunt or killed the final hunted
     */
    public @Nullable UUID getCausingPlayer() {
        // Null when the game was stopped from the console.
        return causingPlayer;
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

    /**
     * The result of the game represented by an enum.
     */
    public enum GameResult {

        TERMINATED,
        HUNTERS_WON,
        HUNTED_WON
    }
}

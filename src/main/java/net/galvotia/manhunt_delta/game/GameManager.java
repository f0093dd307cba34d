/*
 * Keeps at most one Game and exposes it to the rest of the plugin, forwarding role, elimination
 * and state queries to that game. Every public query method checks isEmpty first and answers with
 * false, an empty set or null when no game is held, so listeners can call them at any time.
 * Package-private control methods such as startGame, endGame and addPlayer use the game directly
 * and need one to be set first. A new game can replace the held one only once it is no longer
 * WAITING or ACTIVE.
 */
package net.galvotia.manhunt_delta.game;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.galvotia.manhunt_delta.ManhuntDelta;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public final class GameManager {

    private final ManhuntDelta plugin;
    /**
     * Null until setGameInstance is called; isEmpty tests this field.
     */
    private Game game;

    public GameManager(final ManhuntDelta plugin) {
        this.plugin = plugin;
    }

    void createNewGame(final UUID creator, final boolean rigged, final Set<UUID> hunted) {
        // Nothing is assigned here; the field changes only through setGameInstance.
        Game.create(this.plugin, creator, rigged, hunted);
    }

    void setGameInstance(final Game game) {
        // With no game held, getGameState returns null, so the first instance is always accepted.
        if (getGameState() == GameState.WAITING || getGameState() == GameState.ACTIVE) {
            throw new IllegalStateException("Cannot set game instance, currently held game is WAITING or ACTIVE");
        }
        // Set game instance
        this.game = game;
    }

    void startGame() {
        this.game.start();
    }

    void endGame(final GameEndEvent.GameResult result, @Nullable final UUID causingPlayer) {
        this.game.end(result, causingPlayer);
    }

    public boolean isEmpty() {
        return this.game == null;
    }

    boolean allHuntedOnline() {
        if (isEmpty()) {
            return false;
        }
        // Compares the online hunted with the hunted count; for example, three hunted with two
        // online gives 2 versus 3, so the result is false.
        return this.game.getOnlineHunted().size() == game.huntedCount(false);
    }

    public Set<GamePlayer> getHunted() {
        if (isEmpty()) {
            return Set.of();
        }
        return this.game.getHunted();
    }

    public Set<Player> getOnlineHunted() {
        if (isEmpty()) {
            return Set.of();
        }
        // getPlayerInstance yields null for offline players, and the filter drops them, so the set
        // holds only online hunted.
        return this.game.getHunted().stream().map(GamePlayer::getPlayerInstance).
                filter(Objects::nonNull).collect(Collectors.toUnmodifiableSet());
    }

    public Set<GamePlayer> getHunters() {
        if (isEmpty()) {
            return Set.of();
        }
        return this.game.getHunters();
    }

    public Set<Player> getOnlineHunters() {
        if (isEmpty()) {
            return Set.of();
        }
        return this.game.getHunters().stream().map(GamePlayer::getPlayerInstance).
                filter(Objects::nonNull).collect(Collectors.toUnmodifiableSet());
    }

    public boolean isPlayerHunted(final UUID player) {
        if (isEmpty()) {
            return false;
        }
        // An unknown UUID gives null here and is reported as not hunted rather than failing.
        GamePlayer aPlayer = this.game.getPlayer(player);
        if (aPlayer == null) {
            return false;
        }
        return aPlayer.getRole() == GamePlayer.Role.HUNTED;
    }

    public boolean isPlayerHunter(final UUID player) {
        if (isEmpty()) {
            return false;
        }
        GamePlayer aPlayer = this.game.getPlayer(player);
        if (aPlayer == null) {
            return false;
        }
        return aPlayer.getRole() == GamePlayer.Role.HUNTER;
    }

    public boolean isPlayerEliminated(final UUID player) {
        if (isEmpty()) {
            return false;
        }
        GamePlayer aPlayer = this.game.getPlayer(player);
        if (aPlayer == null) {
            return false;
        }
        return aPlayer.isEliminated();
    }

    @Nullable
    public GamePlayer getPlayer(final UUID player) {
        if (isEmpty()) {
            return null;
        }
        return this.game.getPlayer(player);
    }

    public Set<GamePlayer> getPlayers() {
        if (isEmpty()) {
            return null;
        }
        return this.game.getPlayers();
    }

    boolean addPlayer(final UUID player) {
        return this.game.addPlayer(player);
    }

    public boolean isHeadstartActive() {
        if (isEmpty()) {
            return false;
        }
        return this.game.isHeadstartActive();
    }

    @Nullable
    public GameState getGameState() {
        if (isEmpty()) {
            return null;
        }
        return this.game.getState();
    }

    Game getGame() {
        return game;
    }

}

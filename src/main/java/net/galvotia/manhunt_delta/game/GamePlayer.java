package net.galvotia.manhunt_delta.game;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a player in a game with some state data attached like role and eliminated status.
 */
public final class GamePlayer {

    private final Game game;
    private final UUID uuid;
    private final Role role;
    private boolean eliminated = false;

    GamePlayer(final Game game, final UUID uuid, final Role role) {
        this.game = game;
        this.uuid = uuid;
        this.role = role;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public Role getRole() {
        return this.role;
    }

    Game getGame() {
        return this.game;
    }

    public boolean isEliminated() {
        return eliminated;
    }

    /**
     * Idempotent: only the first call sets the flag and fires GamePlayerEliminateEvent, so
     * listeners see each player eliminated once.
     */
    void eliminate() {
        if (this.eliminated) {
            return;
        }
        // The flag is set before the event fires, so handlers already see this player as
        // eliminated.
        this.eliminated = true;
        Bukkit.getPluginManager().callEvent(
                new GamePlayerEliminateEvent(this)
        );
    }

    /**
     * Looked up by UUID on every call; null while the player is offline.
     */
    @Nullable
    public Player getPlayerInstance() {
        return Bukkit.getPlayer(this.uuid);
    }

    /**
     * Enum representing the role of a player in a game.
     */
    public enum Role {
        HUNTER,
        HUNTED
    }
}

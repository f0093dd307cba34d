package net.galvotia.manhunt_delta;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

import static net.galvotia.manhunt_delta.utils.TextUtils.parse;
import static net.galvotia.manhunt_delta.utils.TextUtils.tag;

/**
 * Fired synchronously by GlobalListener on each join; GlobalListener reads the result, sound and
 * messages only after callEvent returns.
 */
public final class PlayerJoinManhuntDeltaEvent extends Event {

    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final Player player;
    private JoinResult joinResult;
    private final ArrayList<Component> joinMessages;
    private Sound joinSound;

    /**
     * Package-private so only this package can create and fire it.
     */
    PlayerJoinManhuntDeltaEvent(Player player) {

        // Starts NEUTRAL with a default sound and one welcome line, so a join no listener touches
        // still gets both.
        this.joinResult = JoinResult.NEUTRAL;
        this.joinSound = Sound.sound().type(Key.key("minecraft:entity.experience_orb.pickup")).build();

        this.player = player;
        this.joinMessages = new ArrayList<>();
        joinMessages.add(parse("\n<gold>Δ Welcome to <red>Manhunt <dark_gray>Delta<gold>, <name>!",
                tag("name", player.getName())));
    }




    public Player getPlayer() {
        return player;
    }

    public JoinResult getJoinResult() {
        return joinResult;
    }

    public void setJoinResult(JoinResult joinResult) {
        this.joinResult = joinResult;
    }

    /**
     * Returns the live list: listeners add or remove lines in place, and list order is the order
     * they are sent.
     */
    public List<Component> joinMessages() {
        return joinMessages;
    }

    public Sound getJoinSound() {
        return joinSound;
    }

    public void setJoinSound(Sound joinSound) {
        this.joinSound = joinSound;
    }




    /**
     * Bukkit finds an event's handlers through this static method; the instance getHandlers must
     * return the same list.
     */
    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    /// The result of a player joining the game.
    ///
    /// ### NEUTRAL
    ///
    /// Indicates that the plugin is yet to determine the join result.
    ///
    /// ### KICKED
    ///
    /// Indicates that the player is not allowed to join the game.
    /// Usage of the event's join messages is not required.
    ///
    /// ### RETURNING
    ///
    /// Indicates that the player is a valid returning participant.
    ///
    /// ### ADDED
    ///
    /// Indicates that the player has been added as a participant.
    public enum JoinResult {
        NEUTRAL, KICKED, ELIMINATED, RETURNING, ADDED
    }
}

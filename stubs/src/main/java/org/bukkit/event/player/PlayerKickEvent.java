// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public class PlayerKickEvent extends standin.CancellableEvent {

    private final Player player;
    private final Cause cause;
    private Component leaveMessage;

    public PlayerKickEvent(Player player, Component leaveMessage, Cause cause) {
        this.player = player;
        this.leaveMessage = leaveMessage;
        this.cause = cause;
    }

    public Player getPlayer() {
        return player;
    }

    public Cause getCause() {
        return cause;
    }

    public Component leaveMessage() {
        return leaveMessage;
    }

    public void leaveMessage(Component leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    /**
     * Only three causes here; Paper's Cause enum also lists bans, whitelist and more.
     */
    public enum Cause {
        PLUGIN, KICK_COMMAND, UNKNOWN
    }
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public class PlayerJoinEvent extends standin.HostEvent {

    private final Player player;
    private Component joinMessage;

    public PlayerJoinEvent(Player player, Component joinMessage) {
        this.player = player;
        this.joinMessage = joinMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public Component joinMessage() {
        return joinMessage;
    }

    public void joinMessage(Component joinMessage) {
        this.joinMessage = joinMessage;
    }
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;

public class PlayerPostRespawnEvent extends standin.HostEvent {

    private final Player player;

    public PlayerPostRespawnEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package com.destroystokyo.paper.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPostRespawnEvent extends standin.HostEvent {

    private final Player player;
    private final Location respawnedLocation;

    public PlayerPostRespawnEvent(Player player, Location respawnedLocation) {
        this.player = player;
        this.respawnedLocation = respawnedLocation;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getRespawnedLocation() {
        return respawnedLocation;
    }
}

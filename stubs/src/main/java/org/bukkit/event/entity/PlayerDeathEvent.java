// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {

    private Component deathMessage;

    public PlayerDeathEvent(Player player, Component deathMessage) {
        super(player);
        this.deathMessage = deathMessage;
    }

    public Player getPlayer() {
        return (Player) getEntity();
    }

    public Component deathMessage() {
        return deathMessage;
    }

    public void deathMessage(Component deathMessage) {
        this.deathMessage = deathMessage;
    }
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {

    void kick(Component message);

    void playSound(Location location, String sound, float volume, float pitch);

    void updateCommands();

    void updateInventory();
}

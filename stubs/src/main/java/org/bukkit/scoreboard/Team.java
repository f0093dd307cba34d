// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.OfflinePlayer;

/** Every member but getName throws IllegalStateException once the team is unregistered. */
public interface Team {

    String getName();

    void addPlayer(OfflinePlayer player);

    boolean removePlayer(OfflinePlayer player);

    boolean hasPlayer(OfflinePlayer player);

    NamedTextColor color();

    void color(NamedTextColor color);

    void unregister();
}

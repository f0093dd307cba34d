// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import net.kyori.adventure.audience.ForwardingAudience;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

/** The server is an audience of its online players and its console. */
public interface Server extends ForwardingAudience {

    List<World> getWorlds();

    PluginManager getPluginManager();

    GlobalRegionScheduler getGlobalRegionScheduler();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(UUID uuid);

    Player getPlayerExact(String name);

    OfflinePlayer getOfflinePlayer(UUID uuid);

    OfflinePlayer getOfflinePlayerIfCached(String name);

    Set<OfflinePlayer> getOperators();

    ScoreboardManager getScoreboardManager();

    ConsoleCommandSender getConsoleSender();
}

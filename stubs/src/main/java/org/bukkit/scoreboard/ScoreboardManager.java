// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.scoreboard;

public interface ScoreboardManager {

    Scoreboard getMainScoreboard();
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.scoreboard;

public interface Scoreboard {

    Team getTeam(String name);

    /** Throws IllegalArgumentException when a team of that name exists. */
    Team registerNewTeam(String name);
}

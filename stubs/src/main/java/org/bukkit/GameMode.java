// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}

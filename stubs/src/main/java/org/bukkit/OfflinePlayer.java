// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

import java.util.UUID;

import org.bukkit.permissions.ServerOperator;

public interface OfflinePlayer extends ServerOperator {

    UUID getUniqueId();

    String getName();

    boolean isOnline();

    Location getLocation();
}

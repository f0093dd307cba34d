// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Audience, Permissible {

    String getName();
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}

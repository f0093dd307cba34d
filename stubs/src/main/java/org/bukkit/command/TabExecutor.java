// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A command declared in plugin.yml; it runs its executor and shows the usage when that answers false. */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, String usage, List<String> aliases) {
        super(name, usage == null ? "/" + name : usage, aliases);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        boolean success = executor.onCommand(sender, this, label, args);
        if (!success) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(Component.text(line));
            }
        }
        return success;
    }

    /** A completer that answers null leaves the choice to the server: the online players names. */
    @Override
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        List<String> completions = executor instanceof TabCompleter completer
                ? completer.onTabComplete(sender, this, label, args) : null;
        if (completions != null) return completions;
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                .filter(name -> name.toLowerCase().startsWith(last)).toList();
    }
}

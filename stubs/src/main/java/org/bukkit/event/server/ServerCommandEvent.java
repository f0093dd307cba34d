// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;

public class ServerCommandEvent extends standin.CancellableEvent {

    private final CommandSender sender;
    private final String command;

    public ServerCommandEvent(CommandSender sender, String command) {
        this.sender = sender;
        this.command = command;
    }

    public CommandSender getSender() {
        return sender;
    }

    public String getCommand() {
        return command;
    }
}

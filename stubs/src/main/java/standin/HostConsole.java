// Part of the stand-in Paper host (see README): the server console; an operator holding every
// permission, whose messages the host prints.
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public final class HostConsole implements ConsoleCommandSender {

    private final HostServer server;

    HostConsole(HostServer server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(Component message) {
        server.console(HostServer.plain(message));
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("The console is always an operator");
    }

    @Override
    public boolean hasPermission(String name) {
        // Every node is granted here, even one that a plug-in declares with default false or that
        // an attachment sets to false, where Paper's console would be refused.
        return true;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        return new PermissionAttachment(plugin);
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {
    }
}

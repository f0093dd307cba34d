/*
 * Handles server-wide join, quit, kick and /stop events. A join hides the vanilla message and
 * fires PlayerJoinManhuntDeltaEvent so other listeners can set a result, a sound and welcome
 * messages. Unless the result is KICKED, it then broadcasts a custom join line. A quit swaps the
 * vanilla message for a custom broadcast and fires PlayerQuitManhuntDeltaEvent, while plugin kicks
 * get an empty leave message. A first /stop from a permitted player or console is blocked with a
 * warning, and a repeat from the same name within 200 ticks goes through.
 */
package net.galvotia.manhunt_delta;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.galvotia.manhunt_delta.utils.CommandUtils;
import net.galvotia.manhunt_delta.utils.ServerUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;

import static net.kyori.adventure.text.Component.empty;
import static net.galvotia.manhunt_delta.utils.TextUtils.parse;
import static net.galvotia.manhunt_delta.utils.TextUtils.tag;

public final class GlobalListener implements Listener {

    private final ManhuntDelta plugin;
    /**
     * Names of senders whose first /stop was blocked in the last 200 ticks, keyed by getName(), so
     * players and console share one mechanism.
     */
    private final Set<String> allowedStopSenders = new HashSet<>();

    public GlobalListener(ManhuntDelta plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {

        // Null removes the vanilla line; the custom broadcast further down replaces it only for
        // joins that are not kicked.
        event.joinMessage(null);
        Player player = event.getPlayer();

        PlayerJoinManhuntDeltaEvent joinEvent = new PlayerJoinManhuntDeltaEvent(player);
        Bukkit.getPluginManager().callEvent(joinEvent);
        // A KICKED result skips the broadcast, the sound and the welcome messages entirely.
        if (joinEvent.getJoinResult() == PlayerJoinManhuntDeltaEvent.JoinResult.KICKED)
            return;

        ServerUtils.broadcastMessage(parse("<green>→ <name> has joined!", tag("name", player.getName())));
        ServerUtils.broadcastSoundToAudience(player, joinEvent.getJoinSound());
        // The list starts with the welcome line built by the event's constructor and holds
        // whatever listeners appended during callEvent.
        for (Component message : joinEvent.joinMessages()) {
            player.sendMessage(message);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {

        Component quitMessage = event.quitMessage();
        // A null or empty quit message means the departure should stay silent, so no broadcast is
        // made and no quit event is fired.
        if (quitMessage == null || quitMessage.equals(empty())) return;

        event.quitMessage(null);
        ServerUtils.broadcastMessage(parse("<red>← <name> has left!", tag("name", event.getPlayer().getName())));

        Bukkit.getPluginManager().callEvent(new PlayerQuitManhuntDeltaEvent(event.getPlayer()));
    }

    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) {

        // Only plugin-caused kicks are silenced; the empty leave message lets onPlayerQuit's empty
        // check skip them.
        if (event.getCause() == PlayerKickEvent.Cause.PLUGIN)
            event.leaveMessage(empty());
    }

    @EventHandler
    public void blockStopCommandPlayer(PlayerCommandPreprocessEvent event) {

        Player player = event.getPlayer();
        if (isNotStopCommand(event.getMessage())) return;
        if (!player.hasPermission("minecraft.command.stop")) return;
        // This check runs last because isAllowedToSendStopCommand records the name; non-stop
        // commands and senders without permission must not start the 200-tick window.
        if (isAllowedToSendStopCommand(player)) return;

        event.setCancelled(true);
        sendBlockStopCommandMessage(player);
    }

    @EventHandler
    public void blockStopCommandServer(ServerCommandEvent event) {

        CommandSender sender = event.getSender();

        if (isNotStopCommand(event.getCommand())) return;
        if (!sender.hasPermission("minecraft.command.stop")) return;
        if (isAllowedToSendStopCommand(sender)) return;

        event.setCancelled(true);
        sendBlockStopCommandMessage(sender);
    }

    private boolean isNotStopCommand(String command) {
        return !CommandUtils.isCommand(command, "stop");
    }

    private boolean isAllowedToSendStopCommand(CommandSender sender) {
        String name = sender.getName();

        // The first attempt is blocked; a repeat within 200 ticks is allowed through.
        if (allowedStopSenders.add(name)) {

            // Example at 20 ticks per second: /stop at tick 0 is blocked and recorded, /stop at
            // tick 150 finds the name and passes, and after tick 200 the name is gone so the next
            // /stop is blocked again.
            Bukkit.getGlobalRegionScheduler().runDelayed(plugin, task -> allowedStopSenders.remove(name), 200L);
            return false;
        }
        else return true;
    }

    private void sendBlockStopCommandMessage(CommandSender sender) {

        // The sender may be the console, so the sound goes through ServerUtils with the audience
        // rather than a player-only call.
        ServerUtils.broadcastSoundToAudience(sender, "minecraft:entity.wither.hurt", 1.0f, 0.0f);
        sender.sendMessage(parse("<dark_red>⚠ <b>WARNING!"));
        sender.sendMessage(parse("<red>You typed <yellow>/stop<red> - this command will stop the server entirely!"));
        sender.sendMessage(parse("<red>If you meant to stop a manhunt, type <yellow>/manhunt stop<red>."));
        sender.sendMessage(parse("<red>If you indeed want to stop the server, type <yellow>/stop<red> again."));
    }
}

// Part of the stand-in Paper host (see README): the small server behind the stand-in API. It holds
// three worlds, players, operators, the main scoreboard and the console; it loads the plug-in from
// its plugin.yml, registers and calls events, dispatches commands and runs the clock.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Collectors;

import com.destroystokyo.paper.event.server.ServerTickStartEvent;
import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.damage.DamageSource;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public final class HostServer implements Server, PluginManager, ScoreboardManager {

    public final HostWorld overworld = new HostWorld(this, "world", NamespacedKey.minecraft("overworld"), World.Environment.NORMAL);
    public final HostWorld nether = new HostWorld(this, "world_nether", NamespacedKey.minecraft("the_nether"), World.Environment.NETHER);
    public final HostWorld end = new HostWorld(this, "world_the_end", NamespacedKey.minecraft("the_end"), World.Environment.THE_END);
    final HostScheduler scheduler = new HostScheduler();
    final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, HostPlayer> knownPlayers = new LinkedHashMap<>();
    private final List<HostPlayer> online = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final HostScoreboard scoreboard = new HostScoreboard();
    private final HostConsole console = new HostConsole(this);
    /** The console's own lines: the log and the messages sent to the console. */
    public final List<String> consoleLines = new ArrayList<>();
    /** What handlers and commands threw; a server logs these and goes on. */
    public final List<Throwable> errors = new ArrayList<>();
    private Consumer<String> output = line -> { };
    private JavaPlugin plugin;
    private long currentTick;
    private boolean stopped;

    public HostServer() {
        Bukkit.setServer(this);
    }

    /** Where everything the console and the players receive is echoed, one plain line each. */
    public void setOutput(Consumer<String> output) {
        this.output = output;
    }

    void print(String line) {
        output.accept(line);
    }

    void console(String line) {
        consoleLines.add(line);
        print(line);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    // Loading the plug-in.

    private record Meta(String getName, String getVersion) implements PluginMeta {
    }

    private record Registration(Listener listener, Method method, Class<?> type, EventPriority priority,
                                boolean ignoreCancelled) {
    }

    /** Loads the plug-in named by plugin.yml on the class path, with its data folder under pluginsFolder, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File pluginsFolder) {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
            description = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String name = description.get("name").toString();
        Map<String, PluginCommand> pluginCommands = new LinkedHashMap<>();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((label, properties) -> {
            Map<String, Object> props = properties == null ? Map.of() : properties;
            List<String> aliases = props.get("aliases") instanceof List<?> list
                    ? list.stream().map(Object::toString).toList() : List.of();
            PluginCommand command = new PluginCommand(label, (String) props.get("usage"), aliases);
            pluginCommands.put(label.toLowerCase(), command);
            commands.put(label.toLowerCase(), command);
            aliases.forEach(alias -> commands.put(alias.toLowerCase(), command));
        });

        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                console("[" + record.getLevel() + "] [" + name + "] " + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    trace.toString().lines().forEach(HostServer.this::console);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        try {
            plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the plug-in's main class", e);
        }
        plugin.init(new Meta(name, String.valueOf(description.get("version"))), new File(pluginsFolder, name), logger, pluginCommands);
        logger.info("Enabling " + name + " v" + plugin.getPluginMeta().getVersion());
        // onLoad is never called and no PluginEnableEvent is fired here, whereas Bukkit calls
        // onLoad before enabling and fires that event.
        plugin.onEnable();
        return plugin;
    }

    // Events.

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only the listener class's own declared methods are scanned and the plugin argument is
        // ignored, whereas Bukkit also picks up inherited public handlers and refuses a disabled
        // plugin.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            registrations.add(new Registration(listener, method, method.getParameterTypes()[0],
                    handler.priority(), handler.ignoreCancelled()));
        }
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    @Override
    public void callEvent(Event event) {
        for (Registration registration : List.copyOf(registrations)) {
            if (!registration.type().isInstance(event)) continue;
            if (registration.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (InvocationTargetException e) {
                errors.add(e.getCause());
                plugin.getLogger().log(Level.SEVERE, "Could not pass event "
                        + event.getEventName() + " to " + plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // The clock.

    /** Each tick fires ServerTickStartEvent, then runs the scheduled tasks that are due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks && !stopped; i++) {
            currentTick++;
            callEvent(new ServerTickStartEvent());
            // No ServerTickEndEvent follows the tasks, unlike Paper.
            scheduler.runTick(currentTick);
        }
    }

    // Players.

    /** Connects a player by name; the same name always has the same UUID, as on an offline-mode server. */
    public HostPlayer connect(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        HostPlayer player = knownPlayers.computeIfAbsent(uuid, id -> new HostPlayer(this, name, id, overworld.spawnLocation()));
        if (player.online) return player;
        player.online = true;
        online.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player,
                Component.text(name + " joined the game", NamedTextColor.YELLOW));
        // Only PlayerJoinEvent is fired, whereas Paper fires the pre-login and login events before
        // it.
        callEvent(event);
        if (player.online) broadcast(event.joinMessage());
        return player;
    }

    /** The player leaves: PlayerQuitEvent runs while they are still online; its message goes to those who stay. */
    void disconnect(HostPlayer player, Component quitMessage) {
        if (!player.online) return;
        PlayerQuitEvent event = new PlayerQuitEvent(player, quitMessage);
        callEvent(event);
        player.online = false;
        online.remove(player);
        broadcast(event.quitMessage());
    }

    private void broadcast(Component message) {
        if (message != null && !message.equals(Component.empty())) sendMessage(message);
    }

    /** The damage an entity takes, from another entity or from none; what is not cancelled is dealt. */
    public EntityDamageEvent damage(Entity victim, Entity damager, double amount) {
        DamageSource source = () -> damager;
        EntityDamageEvent event = damager == null ? new EntityDamageEvent(victim, source, amount)
                : new EntityDamageByEntityEvent(damager, victim, source, amount);
        callEvent(event);
        if (event.isCancelled()) return event;
        if (victim instanceof HostPlayer player) {
            player.setHealth(Math.max(0, player.getHealth() - amount));
            if (player.getHealth() == 0) player.die();
        } else if (victim instanceof HostItem item && (item.health -= (int) Math.ceil(amount)) <= 0) {
            item.remove();
        }
        return event;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online);
    }

    @Override
    public Player getPlayer(UUID uuid) {
        HostPlayer player = knownPlayers.get(uuid);
        return player != null && player.online ? player : null;
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** A UUID that never joined answers a player with no name. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        HostPlayer player = knownPlayers.get(uuid);
        return player != null ? player : new HostPlayer(this, null, uuid, null);
    }

    @Override
    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        return knownPlayers.values().stream().filter(player -> player.getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    @Override
    public Set<OfflinePlayer> getOperators() {
        return ops.stream().map(this::getOfflinePlayer).collect(Collectors.toSet());
    }

    // Commands.

    /** A line typed into the console: ServerCommandEvent first, then the command unless cancelled. */
    public void runConsoleCommand(String line) {
        ServerCommandEvent event = new ServerCommandEvent(console, line.startsWith("/") ? line.substring(1) : line);
        callEvent(event);
        if (!event.isCancelled()) dispatchCommand(console, event.getCommand());
    }

    /** Runs a command line without its slash: a plug-in command by name or alias, or stop, me, msg, tell, w. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.strip().split(" ");
        String label = words[0].toLowerCase();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Command command = commands.get(label);
        if (command == null) return vanillaCommand(sender, label, args);
        try {
            return command.execute(sender, label, args);
        } catch (RuntimeException e) {
            errors.add(e);
            plugin.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label + "'", e);
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command", NamedTextColor.RED));
            return false;
        }
    }

    private boolean vanillaCommand(CommandSender sender, String label, String[] args) {
        switch (label) {
            case "stop" -> {
                if (!sender.hasPermission("minecraft.command.stop")) break;
                console("Stopping the server");
                stopped = true;
                // Players stay connected and no PluginDisableEvent is fired here, whereas a real
                // shutdown disconnects everyone.
                plugin.onDisable();
                return true;
            }
            case "me" -> {
                sendMessage(Component.text("* " + sender.getName() + " " + String.join(" ", args)));
                return true;
            }
            case "msg", "tell", "w" -> {
                Player target = args.length < 2 ? null : getPlayerExact(args[0]);
                if (target == null) {
                    sender.sendMessage(Component.text("No player was found", NamedTextColor.RED));
                    return false;
                }
                String text = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                target.sendMessage(Component.text(sender.getName() + " whispers to you: " + text, NamedTextColor.GRAY));
                sender.sendMessage(Component.text("You whisper to " + target.getName() + ": " + text, NamedTextColor.GRAY));
                return true;
            }
            default -> {
            }
        }
        sender.sendMessage(Component.text("Unknown or incomplete command: " + label, NamedTextColor.RED));
        return false;
    }

    /** What the client offers for a partly typed line without its slash; a trailing space starts a new argument. */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String[] words = partialLine.split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        // No tab-complete event is fired and built-in commands offer nothing, whereas Paper fires
        // the event and completes its own commands.
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public boolean isStopped() {
        return stopped;
    }

    // The rest of the server.

    @Override
    public Iterable<? extends Audience> audiences() {
        List<Audience> audiences = new ArrayList<>(online);
        audiences.add(console);
        return audiences;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(overworld, nether, end);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return scheduler;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return this;
    }

    @Override
    public Scoreboard getMainScoreboard() {
        return scoreboard;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }
}

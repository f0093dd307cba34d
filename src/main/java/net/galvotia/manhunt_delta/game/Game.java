package net.galvotia.manhunt_delta.game;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.galvotia.manhunt_delta.ManhuntDelta;
import net.galvotia.manhunt_delta.config.ManhuntSettings;
import net.galvotia.manhunt_delta.config.settings.CountdownTime;
import net.galvotia.manhunt_delta.config.settings.HeadstartRestriction;
import net.galvotia.manhunt_delta.config.settings.HeadstartTime;
import net.galvotia.manhunt_delta.config.settings.StartManhuntWhen;
import net.galvotia.manhunt_delta.features.timer.Timer;
import net.galvotia.manhunt_delta.features.timer.TimerType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The internal instance of a Manhunt game. It is constructed before {@link GameCreateEvent} and deconstructed after
 * {@link GameEndEvent}. It is only {@code package-private}, and the externally accessible methods are contained within
 * a {@link GameManager} instance.
 */
final class Game {

    /**
     * Game settings are read once in the constructor, so later changes to the plugin's settings
     * object reference are not picked up by this game.
     */
    private final ManhuntDelta plugin;
    private final ManhuntSettings settings;

    private final UUID creator;
    /**
     * Keyed by player UUID. Holds every player ever in this game, including ones who went offline,
     * each with exactly one role.
     */
    private final Map<UUID, GamePlayer> players = new HashMap<>();
    private final boolean huntedSelected;

    private GameState state = GameState.INACTIVE;
    /**
     * Both timers stay null until start() runs, so anything reading them before the WAITING state
     * must check for null.
     */
    private Timer countdown;
    private Timer headstart;

    /**
     * Each hunted UUID must be unique. There must be at least one and no more than the number of
     * online players. Equal to the online count is accepted.
     */
    private Game(ManhuntDelta plugin, @Nullable UUID creator, boolean huntedSelected, @NotNull Set<UUID> hunted) {
        if (hunted.isEmpty()) {
            throw new IllegalArgumentException("Missing hunted argument");
        } else if (hunted.size() > Bukkit.getOnlinePlayers().size()) {
            throw new IllegalArgumentException("Too many hunted - should be less than total online players");
        }

        this.plugin = plugin;
        this.settings = plugin.getSettings();
        this.creator = creator;
        this.huntedSelected = huntedSelected;

        // Hunted are inserted first. The filter below keeps those UUIDs from being overwritten as
        // hunters, and every other online player becomes a hunter.
        hunted.forEach(aHunted -> players.put(aHunted, new GamePlayer(this, aHunted, GamePlayer.Role.HUNTED)));
        Bukkit.getOnlinePlayers().stream()
                .map(OfflinePlayer::getUniqueId)
                .filter(Predicate.not(hunted::contains))
                .forEach(hunter -> players.put(hunter, new GamePlayer(this, hunter, GamePlayer.Role.HUNTER)));
    }

    /**
     * Creates a new instance of the game with some validated arguments and calls a
     * {@link GameCreateEvent}. {@link GamePrestartEvent} cannot be called because it needs to be an
     * already-registered game.
     *
     * @param plugin      The plugin instance
     * @param creator     The UUID of the player who created the manhunt. May be {@code null}
     * @param rigged      {@code true} if at least one Hunted was chosen by name in the {@code /manhunt roles} command
     * @param hunted      A {@link Set} of UUIDs of the Hunted. May not be empty
     */
    static void create(ManhuntDelta plugin, @Nullable UUID creator, boolean rigged, @NotNull Set<UUID> hunted) {
        // The game is registered with the GameManager before GameCreateEvent fires, so handlers of
        // that event run with this game already set.
        Game game = new Game(plugin, creator, rigged, hunted);
        plugin.getGameManager().setGameInstance(game);
        Bukkit.getPluginManager().callEvent(new GameCreateEvent(game));
    }

    /**
     * Called when the game enters {@link GameState#WAITING}. It will call a {@link GamePrestartEvent} and start the
     * countdown if it is enabled.
     */
    void start() {
        // Only valid once, from INACTIVE. A second call throws instead of rebuilding the timers.
        if (this.state != GameState.INACTIVE) {
            throw new IllegalStateException("The game is not in the INACTIVE phase!");
        }

        this.state = GameState.WAITING;
        this.countdown = new Timer(plugin, TimerType.COUNTDOWN, settings.getSettingValue(CountdownTime.class));
        this.headstart = new Timer(plugin, TimerType.HEADSTART, settings.getSettingValue(HeadstartTime.class));

        // Calling event and starting countdown
        Bukkit.getPluginManager().callEvent(new GamePrestartEvent(this));
        // When the game starts some other way, no countdown runs here and the state stays WAITING
        // until actuallyStart() is called.
        if (settings.getSettingValue(StartManhuntWhen.class) == StartManhuntWhen.StartManhuntWhenEnum.COUNTDOWN_FINISHES) {
            countdown.start();
        }
    }

    /**
     * Actually starts the game (entering the {@link GameState#ACTIVE} game state), calling a {@link GameStartEvent}
     * and starting the headstart if enabled.
     */
    void actuallyStart() {
        // Requires start() to have run first, which also guarantees that headstart is non-null
        // below.
        if (this.state != GameState.WAITING) {
            throw new IllegalStateException("The game is not in the WAITING phase!");
        }
        this.state = GameState.ACTIVE;

        // Calling event and starting headstart
        Bukkit.getPluginManager().callEvent(new GameStartEvent(this, settings.getSettingValue(
                HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP));
        // The headstart timer always starts. The restriction setting only decides the flag passed
        // to GameStartEvent and which protections the listeners apply.
        headstart.start();
    }

    /**
     * This method is called whenever the game is to be ended by {@link GameManager}
     *
     * @param result The result of the manhunt
     * @param causingPlayer Optional UUID of the player who might have ended the game
     * @see GameEndEvent.GameResult
     */
    void end(GameEndEvent.GameResult result, @Nullable UUID causingPlayer) {
        // A game that never left INACTIVE cannot be ended. That keeps the timers non-null for the
        // stop calls below.
        if (this.state != GameState.WAITING && this.state != GameState.ACTIVE) {
            throw new IllegalStateException("The game is not in the WAITING or ACTIVE phase!");
        }

        this.state = GameState.FINISHED;
        this.countdown.stop();
        this.headstart.stop();

        Bukkit.getPluginManager().callEvent(new GameEndEvent(this, result, causingPlayer));
    }

    /**
     * @return The hunted, whether offline or not
     */
    Set<GamePlayer> getHunted() {
        // Builds a new unmodifiable set on every call, so callers get a snapshot that does not
        // follow later role changes.
        return players.values().stream()
                .filter(player -> player.getRole() == GamePlayer.Role.HUNTED)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * @return A {@link Set} of each Hunted Player instance
     */
    Set<Player> getOnlineHunted() {
        return getHunted().stream()
                .map(GamePlayer::getPlayerInstance)
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Amount of hunted in the game, optionally including eliminated (dead) hunted
     *
     * @param nonEliminated {@code true} to only include non-eliminated Hunted
     * @return The amount of Hunted as indicated
     */
    int huntedCount(boolean nonEliminated) {
        if (nonEliminated) {
            // Eliminated hunted still count when nonEliminated is false. For example, 3 hunted
            // with 1 eliminated gives 2 for true and 3 for false.
            return getHunted().stream().filter(Predicate.not(GamePlayer::isEliminated)).toList().size();
        } else {
            return getHunted().size();
        }
    }

    /**
     * @return The hunters, whether online or not
     */
    Set<GamePlayer> getHunters() {
       return players.values().stream()
                .filter(player -> player.getRole() == GamePlayer.Role.HUNTER)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * @return A {@link Set} of each Hunter's Player instance
     */
    public Set<Player> getOnlineHunters() {
        return getHunters().stream()
                .map(GamePlayer::getPlayerInstance)
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * @param uuid The {@link UUID} of the player
     * @return {@code GamePlayer} if in the game, otherwise {@code null}
     */
    @Nullable GamePlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * @return All {@link GamePlayer} instances that were/are in the game, may be unmodifiable
     */
    Set<GamePlayer> getPlayers() {
        // A copy, so callers cannot add or remove players through it.
        return Set.copyOf(players.values());
    }

    /**
     * Adds a {@link GamePlayer} to the game with the role {@link GamePlayer.Role#HUNTER}
     *
     * @param player The {@link UUID} of the player to add to the game
     * @return {@code true} if the player joined for the first time. {@code false} if player had been in the game
     */
    boolean addPlayer(UUID player) {
        // Membership is read before the insert so the result reflects whether the player was
        // present beforehand.
        boolean contains = players.containsKey(player);
        // putIfAbsent never replaces an existing entry, so a rejoining hunted keeps the HUNTED
        // role instead of becoming a hunter.
        this.players.putIfAbsent(player, new GamePlayer(this, player, GamePlayer.Role.HUNTER));
        return !contains;
    }

    /**
     * @return {@code true} if headstart is currently active, otherwise {@code false}
     */
    boolean isHeadstartActive() {
        // Null before start() has created the timers.
        if (headstart == null) return false;
        else return headstart.isActive();
    }

    /**
     * @return {@code true} if at least one Hunted was chosen by name in {@code /manhunt roles}, or {@code false}
     * if the Hunted were picked at random
     */
    boolean wasHuntedSelected() {
        return huntedSelected;
    }

    /**
     * @return The creator of the game if there was one, else {@code null}
     */
    @Nullable UUID getCreator() {
        return creator;
    }

    /**
     * @return The current state of the game
     */
    GameState getState() {
        return state;
    }
}

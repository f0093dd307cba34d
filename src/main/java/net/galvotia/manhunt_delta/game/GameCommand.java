package net.galvotia.manhunt_delta.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.galvotia.manhunt_delta.utils.CommandUtils;
import net.galvotia.manhunt_delta.utils.TextUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GameCommand implements CommandExecutor, TabExecutor {

    private final GameManager gameManager;
    /**
     * Per-player number last offered by strangeList. A player who then enters exactly that number
     * is rejected once and the entry is dropped.
     */
    private final Map<UUID, Integer> strangeMap = new HashMap<>();

    /**
     * @param gameManager The GameManager instance
     */
    public GameCommand(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] strings) {
        // Checking if the CommandSender has permission to use manhunt commands.
        if (!CommandUtils.checkForPermission(commandSender)) return true;

        // Not allowing an empty array of arguments
        if (strings.length == 0) return CommandUtils.invalidCommandUsage(commandSender, "<red>✕ You must specify an argument! Usage: /manhunt [roles|start|stop]");

        // Sub-commands
        return switch (strings[0].toLowerCase()) {
            case "roles" -> createNewGame(commandSender, strings);
            case "start" -> startGame(commandSender);
            case "stop" -> stopGame(commandSender);
            default -> CommandUtils.invalidCommandUsage(commandSender, "<red>✕ Invalid argument! Usage: /manhunt [roles|start|stop]");
        };
    }

    /**
     * Creates a new instance of a game, unless a manhunt is already waiting or active.
     *
     * @param commandSender The {@link CommandSender} who used the command
     * @param strings An array of arguments, such as the one provided by {@link #onCommand}
     * @return {@code true} if the command was handled, otherwise the result of
     * {@link CommandUtils#invalidCommandUsage}
     */
    private boolean createNewGame(CommandSender commandSender, String[] strings){
        GameState gameState = gameManager.getGameState();

        // New roles are allowed when no game exists, or when it is INACTIVE or FINISHED. An
        // INACTIVE game is replaced by the new one.
        if (gameState != GameState.WAITING && gameState != GameState.ACTIVE) {
            if (Bukkit.getOnlinePlayers().isEmpty()) {
                return CommandUtils.invalidCommandUsage(commandSender, "<red>✕ There must be at least one player online to choose roles!");
            } else {
                final int huntedCount = getHuntedCount(commandSender, strings);
                // The error message has already been sent, so the command counts as handled and no
                // usage text follows.
                if (huntedCount == -1) return true;
                final SelectedHunted huntedSet = getHunted(commandSender, huntedCount, strings);
                final UUID creator = commandSender instanceof Player player ? player.getUniqueId() : null;

                // Creating new game instance
                gameManager.createNewGame(creator, huntedSet.rigged(), huntedSet.hunted());
                return true;
            }
        } else {
            return CommandUtils.invalidCommandUsage(commandSender, "<red>✕ You cannot select roles for an already active manhunt!");
        }
    }

    /**
     * Gathers the number of hunted from user input
     * @param commandSender The {@link CommandSender} who used the command
     * @param strings Array of arguments, such as the one provided by {@link #onCommand}
     * @return The amount of hunted, or {@code -1} if the input was invalid
     */
    private int getHuntedCount(CommandSender commandSender, String[] strings) {
        int huntedCount;

        // Getting number of hunted from second argument
        try {
            // A missing second argument defaults to 1 hunted. Values beyond int range fail parsing
            // and are reported like any other non-number.
            huntedCount = Integer.parseInt(strings[1]);
        } catch (ArrayIndexOutOfBoundsException e) {
            // No amount given, so default to one hunted
            huntedCount = 1;
        } catch (NumberFormatException e) {
            CommandUtils.invalidCommandUsage(commandSender, "<red>✕ \"" + strings[1] + "\" is not a valid <dark_red>Hunted <red>amount!");
            return -1;
        }

        // No zero or below-zero Hunted!
        if (huntedCount == 0) {
            CommandUtils.invalidCommandUsage(commandSender, "<red>✕ Imagine that you have zero <dark_red>Hunted <red>and you split them" +
                    " evenly among the Hunters. How many <dark_red>Hunted <red>does each Hunter get? Zero. It doesn't make " +
                    "sense! And the Hunters are sad that there are no <dark_red>Hunted<red>, and your manhunt match is " +
                    "sad because it doesn't exist. But hey, at least your friends do!");
            return -1;
        } else if (huntedCount < 0) {
            CommandUtils.invalidCommandUsage(commandSender, "<red>✕ Negative <dark_red>Hunted<red>...? I would, " +
                    "but I have no antimatter on me.");
            return -1;
        } else if (commandSender instanceof Player player && huntedCount == strangeMap.getOrDefault(player.getUniqueId(), -1)) {
            CommandUtils.invalidCommandUsage(player, "<red>✕ " + huntedCount + " <dark_red>Hunted<red>?!" +
                    " Where are you getting those numbers?!");
            strangeMap.remove(player.getUniqueId());
            return -1;
        } else if (huntedCount > Bukkit.getOnlinePlayers().size()) {
            CommandUtils.invalidCommandUsage(commandSender, "<red>✕ Oops, all <dark_red>Hunted<red>!" +
                    " <dark_red>Hunted <red>count cannot exceed total players.");
            return -1;
        }

        return huntedCount;
    }

    /**
     * Gathers the online hunted or players based on valid input
     * @param commandSender The {@link CommandSender} who used the command
     * @param huntedCount The number of hunted determined in {@link #getHuntedCount}
     * @param strings Array of arguments, such as the one provided by {@link #onCommand}
     * @return A set of UUIDs and whether it was rigged or not for determining the hunted
     */
    private SelectedHunted getHunted(CommandSender commandSender, int huntedCount, String[] strings){
        int addedHunted = 0;
        boolean rigged = false;
        Set<UUID> hunted = new HashSet<>();

        // Finding player arguments to add to hunted count
        for (int i = 2; i < strings.length; i++) {
            if (addedHunted >= huntedCount) {
                break;
            }
            // Only exact names of online players are accepted, so every named hunted is also
            // excluded from the random pool below.
            Player player = Bukkit.getPlayerExact(strings[i]);
            if (player == null) {
                commandSender.sendMessage(TextUtils.parse("<yellow>⚠ Couldn't find \""
                        + strings[i] + "\", they were ignored!"));
            } else {
                UUID playerUUID = player.getUniqueId();
                if (hunted.contains(playerUUID)) {
                    // Checking for duplicate players
                    commandSender.sendMessage(TextUtils.parse("<yellow>⚠ Duplicate player \""
                            + strings[i] + "\" was ignored!"));
                } else {
                    hunted.add(playerUUID);
                    addedHunted++;
                    // Set as soon as one named player is accepted, even if the rest are filled at
                    // random.
                    rigged = true;
                }
            }
        }

        // Filling in remaining spots for hunted with random players online
        List<UUID> remainingPlayers = Bukkit.getOnlinePlayers().stream()
                .map(OfflinePlayer::getUniqueId)
                .filter(Predicate.not(hunted::contains))
                .collect(Collectors.toCollection(ArrayList::new));
        Collections.shuffle(remainingPlayers);

        // Adding remaining Hunted
        int i = 0;
        // Fills the remaining slots. For example, a count of 3 with two valid names adds one
        // random player. Because the count is at most the number online, the pool holds at least
        // the missing amount.
        while (addedHunted < huntedCount) {
            hunted.add(remainingPlayers.get(i));
            addedHunted++;
            i++;
        }
        return new SelectedHunted(hunted, rigged);
    }

    /**
     * A record of the selected Hunted UUIDs from {@link #getHunted}
     */
    private record SelectedHunted(Set<UUID> hunted, boolean rigged) {}

    /**
     * Attempts to start the game if conditions are met as per {@link GameManager#startGame()}
     *
     * @param commandSender The {@link CommandSender} who used the command
     * @return {@code true} upon success, otherwise the result of {@link CommandUtils#invalidCommandUsage}
     */
    private boolean startGame(CommandSender commandSender){
        GameState gameState = gameManager.getGameState();

        // The checks run in this order so that a missing game is reported before any state-based
        // message.
        if (gameManager.isEmpty()) {
            return CommandUtils.invalidCommandUsage(commandSender, "<red>✕ You must choose roles " +
                    "(by using /manhunt roles) before starting the manhunt!");
        } else if (gameState == GameState.FINISHED) {
            return CommandUtils.invalidCommandUsage(commandSender, "<red>✕ The manhunt is finished! Create "
                    + "a new one with /manhunt roles!");
        } else if (gameState != GameState.INACTIVE) {
            return CommandUtils.invalidCommandUsage(commandSender, "<red>✕ The manhunt has already been started!");
        } else if (gameManager.getOnlineHunters().isEmpty()) {
            return CommandUtils.invalidCommandUsage(commandSender, "<red>✕ There must be at least one Hunter to start the manhunt!");
        } else if (!gameManager.allHuntedOnline()) {
            return CommandUtils.invalidCommandUsage(commandSender, "<red>✕ Every chosen <dark_red>Hunted <red>must be " +
                    "online before starting!");
        }

        gameManager.startGame();
        return true;
    }

    /**
     * Attempts to stop the game if conditions are met as per {@link GameManager#endGame}
     *
     * @param commandSender The {@link CommandSender} who used the command
     * @return {@code true} upon success, otherwise the result of {@link CommandUtils#invalidCommandUsage}
     */
    private boolean stopGame(CommandSender commandSender){
        GameState gameState = gameManager.getGameState();

        if (!(gameState == GameState.WAITING || gameState == GameState.ACTIVE)) {
            return CommandUtils.invalidCommandUsage(commandSender, "<red>✕ There is no active manhunt to end!");
        }

        // Console stops record no causing player.
        gameManager.endGame(GameEndEvent.GameResult.TERMINATED, commandSender instanceof Player player ? player.getUniqueId() : null);
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] strings) {
        if (strings.length == 1) {
            return List.of("roles", "start", "stop");
        } else if (strings[0].equalsIgnoreCase("roles")) {
            // Returning null for later arguments lets Bukkit fall back to suggesting online player
            // names.
            if (strings.length == 2) return strangeList(commandSender);
            else return null;
        } else {
            return List.of();
        }
    }

    private List<String> strangeList(CommandSender commandSender) {
        // nextInt(51) yields 0 to 50, so this branch runs about once in 51 completions.
        if (ThreadLocalRandom.current().nextInt(51) == 5) {
            if (commandSender instanceof Player player) {
                // The upper bound is exclusive, so the value is between 50,000,000 and
                // 499,999,999. It replaces any earlier value stored for the player.
                int strangeValue = ThreadLocalRandom.current().nextInt(50_000_000, 500_000_000);
                strangeMap.put(player.getUniqueId(), strangeValue);
                return List.of("1", "2", "3", String.valueOf(strangeValue));
            } else {
                return List.of("1", "2", "3");
            }
        } else {
            return List.of("1", "2", "3");
        }
    }
}

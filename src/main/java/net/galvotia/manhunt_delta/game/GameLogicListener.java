package net.galvotia.manhunt_delta.game;

import io.papermc.paper.event.player.PlayerInventorySlotChangeEvent;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.galvotia.manhunt_delta.PlayerQuitManhuntDeltaEvent;
import net.galvotia.manhunt_delta.config.ManhuntSettings;
import net.galvotia.manhunt_delta.config.settings.Objective;
import net.galvotia.manhunt_delta.config.settings.StartManhuntWhen;
import net.galvotia.manhunt_delta.features.timer.TimerEndEvent;
import net.galvotia.manhunt_delta.features.timer.TimerType;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Listens for things that need to trigger logic of a game.
 */
public final class GameLogicListener implements Listener {

    private final GameManager gameManager;
    private final ManhuntSettings settings;

    /**
     * Listens for things that need to trigger logic of a game.
     * @param gameManager game manager instance.
     * @param settings manhunt settings instance.
     */
    public GameLogicListener(final GameManager gameManager, final ManhuntSettings settings) {
        this.gameManager = gameManager;
        this.settings = settings;
    }

    /**
     * Event handler for when the countdown timer ends.
     * @param event event instance
     */
    @EventHandler
    public void onCountdownEnd(final TimerEndEvent event) {
        // TimerEndEvent is shared by every timer type, so only the countdown may start the game.
        if (event.getTimerType() != TimerType.COUNTDOWN) {
            return;
        }
        // A STOPPED countdown was cancelled before it finished, so it must not start the game.
        if (event.getReason() == TimerEndEvent.TimerEndReason.STOPPED) {
            // Timer was stopped, don't start the game
            return;
        }
        // Start the game
        this.gameManager.getGame().actuallyStart();
    }

    /**
     * Event handler for when the hunted moves (during waiting game state).
     * This method also handles determining if the game should start due to the hunted's movement or not.
     * @param event event instance
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHuntedMove(final PlayerMoveEvent event) {
        // This handler runs at MONITOR with ignoreCancelled, so a move cancelled by any other
        // listener never starts the game. getGameState() is null when no game is held, which also
        // returns here.
        if (this.gameManager.getGameState() != GameState.WAITING) {
            // Game not waiting, nothing to do
            return;
        }
        if (!this.gameManager.isPlayerHunted(event.getPlayer().getUniqueId())) {
            // Only listen for hunted in game
            return;
        }
        if (settings.getSettingValue(StartManhuntWhen.class) !=
                StartManhuntWhen.StartManhuntWhenEnum.HUNTED_MOVES) {
            return;
        }
        // Only horizontal movement counts, so turning the head, jumping in place or being pushed
        // straight up or down leaves the game waiting.
        if (hasMoved(event)) {
            // Hunted has actually moved, start the game
            this.gameManager.getGame().actuallyStart();
        }
    }

    /**
     * Example: from (10.0, 64.0, 5.0) to (10.0, 65.2, 5.0) gives false; to (10.3, 64.0, 5.0) gives
     * true.
     */
    private boolean hasMoved(final PlayerMoveEvent event) {
        boolean hasChangedX = event.getTo().getX() != event.getFrom().getX();
        boolean hasChangedZ = event.getTo().getZ() != event.getFrom().getZ();

        return hasChangedX || hasChangedZ;
    }

    /**
     * Event handler for when the hunted dies during active gameplay.
     * @param event event instance.
     */
    @EventHandler
    public void onHuntedDeath(final PlayerDeathEvent event) {
        if (this.gameManager.getGameState() != GameState.ACTIVE) {
            // Game not active, nothing to do
            return;
        }
        // Hunters dying go through the normal death flow untouched.
        if (!this.gameManager.isPlayerHunted(event.getPlayer().getUniqueId())) {
            // Only listen for hunted in game
            return;
        }
        // The hunted has died, so they are eliminated
        event.setCancelled(true);
        // The message has to be read and broadcast before the next line clears it.
        Bukkit.getServer().sendMessage(event.deathMessage()); // Broadcast death message
        event.deathMessage(null); // Avoid death chat messages
        // Played on the world at the player's position so nearby players hear it as well.
        event.getPlayer().getWorld()
                .playSound(Sound.sound(Key.key("minecraft:entity.player.death"), Sound.Source.PLAYER, 1.0f, 1.0f),
                        event.getPlayer()); // Play death sound
        // Not null here, because isPlayerHunted only returns true when the game knows this UUID.
        this.gameManager.getPlayer(event.getPlayer().getUniqueId()).eliminate();
    }

    /**
     * Event handler for when the hunted quits (during a waiting or active game).
     * @param event event instance.
     */
    @EventHandler
    public void onHuntedQuit(final PlayerQuitManhuntDeltaEvent event) {
        GameState gameState = this.gameManager.getGameState();
        if (gameState != GameState.WAITING && gameState != GameState.ACTIVE) {
            // Game not active or waiting, nothing to do
            return;
        }
        // A hunter quitting never changes the game outcome here.
        if (!this.gameManager.isPlayerHunted(event.getPlayer().getUniqueId())) {
            // Only listen for hunted in game
            return;
        }
        // The hunted has quit, so they are eliminated
        this.gameManager.getPlayer(event.getPlayer().getUniqueId()).eliminate();
    }

    /**
     * Event handler for when a game player is eliminated.
     * Check if there are no more hunted remaining and end the game if so.
     * @param event event instance.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerEliminate(final GamePlayerEliminateEvent event) {
        // huntedRemaining() is read after the eliminated flag is set, so eliminating the last
        // hunted yields 0 and ends the game. Hunter eliminations reach here too and end it only if
        // no hunted remain.
        if (event.huntedRemaining() <= 0) {
            // End the game with a winner of hunters
            this.gameManager.endGame(GameEndEvent.GameResult.HUNTERS_WON, null);
        }
    }

    /**
     * Event handler for when the hunted collects a diamond during active gameplay.
     * @param event event instance
     */
    @EventHandler
    public void onDiamondCollect(final PlayerInventorySlotChangeEvent event) {
        if (this.gameManager.getGameState() != GameState.ACTIVE) {
            // Game not active, nothing to do
            return;
        }
        if (this.settings.getSettingValue(Objective.class) != Objective.ObjectiveEnum.COLLECT_DIAMONDS) {
            // Only listen for diamonds as the objective
            return;
        }
        if (!this.gameManager.isPlayerHunted(event.getPlayer().getUniqueId())) {
            // Only listen for hunted in game
            return;
        }
        // An eliminated hunted collecting diamonds does not win.
        if (this.gameManager.isPlayerEliminated(event.getPlayer().getUniqueId())) {
            // Hunted is eliminated, nothing to do
            return;
        }
        // Any slot change that leaves diamonds in a slot counts, whatever the amount and however
        // they got there.
        if (event.getNewItemStack().getType() != Material.DIAMOND) {
            // Only listen for diamonds
            return;
        }
        // They have collected atleast one diamond. End the game with a winner of hunted
        this.gameManager.endGame(GameEndEvent.GameResult.HUNTED_WON, null);
    }

    /**
     * Event handler for when a player changes dimension during active gameplay.
     * @param event event instance
     */
    @EventHandler
    public void onDimensionChange(final PlayerChangedWorldEvent event) {
        if (this.gameManager.getGameState() != GameState.ACTIVE) {
            // Game not active, nothing to do
            return;
        }
        Objective.ObjectiveEnum objective = this.settings.getSettingValue(Objective.class);
        if (objective != Objective.ObjectiveEnum.ENTER_NETHER && objective != Objective.ObjectiveEnum.ENTER_END) {
            // Only listen for nether or end as the objective
            return;
        }
        Player player = event.getPlayer();
        if (!this.gameManager.isPlayerHunted(player.getUniqueId())) {
            // Only listen for hunted in game
            return;
        }
        // An eliminated hunted reaching the target dimension does not win.
        if (this.gameManager.isPlayerEliminated(player.getUniqueId())) {
            // Hunted is eliminated, nothing to do
            return;
        }
        // && binds tighter than ||, so this reads (nether objective and in the nether) or (end
        // objective and in the end).
        if (objective == Objective.ObjectiveEnum.ENTER_NETHER &&
                player.getWorld().getEnvironment() == World.Environment.NETHER ||
                objective == Objective.ObjectiveEnum.ENTER_END &&
                        player.getWorld().getEnvironment() == World.Environment.THE_END) {
            // Hunted has entered the dimension needed to win
            this.gameManager.endGame(GameEndEvent.GameResult.HUNTED_WON, null);
        }
    }

    /**
     * Event handler for when the ender dragon dies during active gameplay.
     * @param event event instance
     */
    @EventHandler
    public void onEnderDragonDeath(final EntityDeathEvent event) {
        if (this.gameManager.getGameState() != GameState.ACTIVE) {
            // Game not active, nothing to do
            return;
        }
        if (this.settings.getSettingValue(Objective.class) != Objective.ObjectiveEnum.DEFEAT_ENDER_DRAGON) {
            // Only listen for ender dragon death as the objective
            return;
        }
        // Any ender dragon death in any world counts, whoever killed it.
        if (event.getEntityType() != EntityType.ENDER_DRAGON) {
            // Only listen for ender dragon death
            return;
        }
        // The ender dragon has died. End the game with a winner of hunted
        this.gameManager.endGame(GameEndEvent.GameResult.HUNTED_WON, null);
    }
}

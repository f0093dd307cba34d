package net.galvotia.manhunt_delta.game;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.galvotia.manhunt_delta.PlayerJoinManhuntDeltaEvent;
import net.galvotia.manhunt_delta.config.ManhuntSettings;
import net.galvotia.manhunt_delta.config.settings.FriendlyFire;
import net.galvotia.manhunt_delta.config.settings.HeadstartRestriction;
import net.galvotia.manhunt_delta.config.settings.OnLateJoin;
import net.galvotia.manhunt_delta.config.settings.StartManhuntWhen;
import net.galvotia.manhunt_delta.features.timer.TimerEndEvent;
import net.galvotia.manhunt_delta.features.timer.TimerType;
import net.galvotia.manhunt_delta.utils.CommandUtils;
import net.galvotia.manhunt_delta.utils.ServerUtils;
import net.galvotia.manhunt_delta.utils.TextUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

/**
 * Manhunt listener for processing game player events and related logic
 */
public final class GamePlayerListener implements Listener {

    private final GameManager gameManager;
    private final ManhuntSettings settings;

    public GamePlayerListener(GameManager gameManager, ManhuntSettings settings) {
        this.gameManager = gameManager;
        this.settings = settings;
    }

    //
    // Player join management
    //

    @EventHandler
    public void onPlayerJoin(PlayerJoinManhuntDeltaEvent event) {
        Player player = event.getPlayer();
        // Every joiner starts in SURVIVAL; the branches below override it, and FINISHED or a null
        // state leave it as is.
        player.setGameMode(GameMode.SURVIVAL);
        switch (gameManager.getGameState()) {
            case INACTIVE -> {
                // A false result from addPlayer is reported as RETURNING rather than ADDED.
                event.setJoinResult(
                   gameManager.addPlayer(player.getUniqueId())
                           ? PlayerJoinManhuntDeltaEvent.JoinResult.ADDED
                           : PlayerJoinManhuntDeltaEvent.JoinResult.RETURNING
                );
            }
            case WAITING -> {
                // The kick check runs before the elimination check, but it only kicks players
                // unknown to the game manager, so known players always reach the elimination
                // check.
                if (kickIfLateJoinDisabled(event)) return;
                if (gameManager.isPlayerEliminated(player.getUniqueId())) {
                    event.setJoinResult(PlayerJoinManhuntDeltaEvent.JoinResult.ELIMINATED);
                    player.setGameMode(GameMode.SPECTATOR);
                    return;
                }
                player.setGameMode(GameMode.ADVENTURE); // cannot move at this point in time
                event.setJoinResult(
                    gameManager.addPlayer(player.getUniqueId())
                            ? PlayerJoinManhuntDeltaEvent.JoinResult.ADDED
                            : PlayerJoinManhuntDeltaEvent.JoinResult.RETURNING
                );
            }
            case ACTIVE -> {
                if (kickIfLateJoinDisabled(event)) return;
                if (gameManager.isPlayerEliminated(player.getUniqueId())) {
                    event.setJoinResult(PlayerJoinManhuntDeltaEvent.JoinResult.ELIMINATED);
                    player.setGameMode(GameMode.SPECTATOR);
                    return;
                }
                // No game-mode change here, so an ACTIVE joiner keeps SURVIVAL from the top of
                // this method, even during a headstart; movement limits still come from
                // allowedToMove.
                event.setJoinResult(
                    gameManager.addPlayer(player.getUniqueId())
                            ? PlayerJoinManhuntDeltaEvent.JoinResult.ADDED
                            : PlayerJoinManhuntDeltaEvent.JoinResult.RETURNING
                );
            }
            case FINISHED -> { /* Do nothing */ }
            // Without this case, a null state would make the switch throw a NullPointerException.
            case null -> { /* Do nothing */ }
        }
    }

    /**
     * Performs logic on a player join event, to kick late joiners if the late-join setting is set to KICK.
     * <br>A kick message will be sent to the player if this criterion is met.
     * @param event the player join manhunt event to process
     * @return if the player was kicked
     */
    private boolean kickIfLateJoinDisabled(PlayerJoinManhuntDeltaEvent event) {
        Player player = event.getPlayer();
        // Any player the game manager knows counts, eliminated or not.
        boolean inManhunt = gameManager.getPlayer(player.getUniqueId()) != null;
        if (!inManhunt && settings.getSettingValue(OnLateJoin.class) == OnLateJoin.OnLateJoinEnum.KICK) {
            player.kick(TextUtils.parse("<red>You cannot join while a manhunt is active!\nAsk the owner to enable late joining!"));
            event.setJoinResult(PlayerJoinManhuntDeltaEvent.JoinResult.KICKED);
            return true;
        }
        return false;
    }

    //
    // Game state management
    //

    @EventHandler
    public void onGamePrestart(GamePrestartEvent event) {
        // freezes players in place
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.teleport(player);
            player.setGameMode(GameMode.ADVENTURE);
        }
    }

    @EventHandler
    public void onGameStart(GameStartEvent event) {
        // allow players to move
        event.getHunted().stream().filter(hunted -> !gameManager.isPlayerEliminated(hunted.getUniqueId()))
                .forEach(hunted -> hunted.setGameMode(GameMode.SURVIVAL));
        // Under a normal headstart, hunters stay in ADVENTURE from prestart until onHeadstartEnd
        // switches them.
        if (settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP) {
            event.getHunters().forEach(hunter -> hunter.setGameMode(GameMode.SURVIVAL));
        }
        // reset players on start
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Health 20.0 is ten full hearts and food 20 is a full bar; saturation 5.0 matches a
            // freshly spawned player.
            player.setHealth(20.0);
            player.setFoodLevel(20);
            player.setSaturation(5.0f);
            player.clearActivePotionEffects();
        }
    }

    @EventHandler
    public void onHeadstartEnd(TimerEndEvent event) {
        // TimerEndEvent fires for every timer type, so all but HEADSTART are ignored.
        if (event.getTimerType() != TimerType.HEADSTART) return;
        // Only online hunters switch here; a hunter who joins later keeps the SURVIVAL set in
        // onPlayerJoin.
        gameManager.getOnlineHunters().forEach(player -> player.setGameMode(GameMode.SURVIVAL));
    }

    @EventHandler
    public void onPlayerEliminate(GamePlayerEliminateEvent event) {
        // When no hunted remain, the eliminated player keeps both inventory and game mode.
        if (event.huntedRemaining() <= 0) return;

        // drop items before changing game mode
        Player player = event.getPlayerInstance();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null || item.isEmpty()) continue;
            player.dropItem(item, true, null);
        }
        // Clearing after the drop loop leaves one copy of each stack, the dropped one.
        player.getInventory().clear();

        player.setGameMode(GameMode.SPECTATOR);
    }

    @EventHandler
    public void onGameEnd(GameEndEvent event) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getGameMode() == GameMode.SPECTATOR) {
                // 20 ticks is one second of slow falling, enough to cover a spectator who is
                // mid-air when switched to SURVIVAL.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20, 0, true, false));
            }
            player.setGameMode(GameMode.SURVIVAL);
            // 200 ticks is ten seconds; amplifier 4 is Resistance V, which blocks all damage that
            // Resistance can reduce.
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 200, 4, true, false));
        }
    }

    //
    // Spectator mode behaviors
    //

    @EventHandler
    public void onPlayerChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        if (canPlayerChat(player)) return;
        event.setCancelled(true);
        player.sendMessage(TextUtils.parse("<red>\uD83D\uDC41 You cannot chat as a spectator!"));
        // The sound is played only to the blocked player, at volume 10 and pitch 1.
        ServerUtils.broadcastSoundToAudience(player, "minecraft:particle.soul_escape", 10f, 1f);
    }

    @EventHandler
    public void onPlayerMessage(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        // Only these private-message and emote commands are filtered; every other command passes.
        if (!CommandUtils.isCommand(event.getMessage(), "w", "tell", "msg", "me")) return;
        if (canPlayerChat(player)) return;
        event.setCancelled(true);
        player.sendMessage(TextUtils.parse("<red>\uD83D\uDC41 You cannot message as a spectator!"));
        ServerUtils.broadcastSoundToAudience(player, "minecraft:particle.soul_escape", 10f, 1f);
    }

    /**
     * Chat is denied only when all of these hold: the player is a spectator, the game is ACTIVE,
     * the game manager knows the player, and the player is eliminated.
     */
    private boolean canPlayerChat(Player player) {
        if (player.getGameMode() != GameMode.SPECTATOR) return true;
        if (gameManager.getGameState() != GameState.ACTIVE) return true; // only restrict mid-game
        GamePlayer gamePlayer = gameManager.getPlayer(player.getUniqueId());
        if (gamePlayer == null) return true; // if the player is not in the game they can chat
        return !gamePlayer.isEliminated();
    }

    //
    // On move event to restrict player move
    //

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Filtering first means head turns and falling never reach the permission check or the
        // action bar message.
        if (!hasMoved(event)) return;
        Player player = event.getPlayer();
        if (!allowedToMove(player)) {
            event.setCancelled(true);
            player.sendActionBar(TextUtils.parse("<red>\uD83D\uDEAB You cannot move yet!"));
        }
    }

    private boolean allowedToMove(Player player) {
        // Creative and spectator players are exempt in every state.
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) return true;
        return switch (gameManager.getGameState()) {
            // allow movement if inactive or finished
            case null -> true;
            case INACTIVE, FINISHED -> true;

            // if waiting, only hunted players may move, and only if the manhunt starts when they move
            case WAITING -> {
                // In WAITING, hunters may never move.
                if (!gameManager.isPlayerHunted(player.getUniqueId())) yield false;
                yield settings.getSettingValue(StartManhuntWhen.class) == StartManhuntWhen.StartManhuntWhenEnum.HUNTED_MOVES;
            }

            // if the game is active, the hunted may always move
            case ACTIVE -> {
                if (gameManager.isPlayerHunted(player.getUniqueId())) yield true;
                // no headstart, everyone may move
                if (!gameManager.isHeadstartActive()) yield true;
                // hunters may only move during a NO_PVP headstart
                yield settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP;
            }
        };
    }

    private boolean hasMoved(PlayerMoveEvent event) {
        boolean hasChangedX = event.getTo().getX() != event.getFrom().getX();
        // Because descending does not count, a player frozen in the air still falls.
        boolean hasChangedY = event.getTo().getY() > event.getFrom().getY(); // only upward movement counts, falling is allowed
        boolean hasChangedZ = event.getTo().getZ() != event.getFrom().getZ();
        return hasChangedX || hasChangedY || hasChangedZ;
    }

    //
    // On entity damage event to restrict damage
    //

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        // Checks run in order and the first one that cancels returns, so a hit shows at most one
        // blocked message.
        Player causingPlayer = getDamagingPlayer(event);

        // In WAITING, all damage is cancelled, including damage from the environment and to
        // non-player entities.
        if (blockDamageInWaitingPhase(event, causingPlayer)) return; // no damage during waiting

        if (blockFriendlyFire(event, causingPlayer)) return; // no hunted or hunter hurting their own teams

        if (blockPVPInNoPVPHeadstart(event, causingPlayer)) return; // NO_PVP headstart do not allow hunted and hunters from hurting the opposite team

        if (blockHuntersDealingDamageInNormalHeadstart(event, causingPlayer)) return; // normal headstart prevents hunters from dealing damage

        blockHuntersTakingDamageInNormalHeadstart(event, causingPlayer); // normal headstart no damage towards hunters
    }

    private boolean blockDamageInWaitingPhase(EntityDamageEvent event, Player causingPlayer) {
        if (gameManager.getGameState() != GameState.WAITING) return false;
        event.setCancelled(true);
        if (causingPlayer != null) {
            sendDamageBlockedVisuals(causingPlayer, TextUtils.parse("<red>\u26E8 You cannot deal damage right now!"));
        }
        return true;
    }

    private boolean blockFriendlyFire(EntityDamageEvent event, Player causingPlayer) {
        // not a player, do not block
        if (event.getEntityType() != EntityType.PLAYER) return false;

        // only check this during active gameplay
        if (gameManager.getGameState() != GameState.ACTIVE) return false;

        // friendly fire enabled, do not block
        if (settings.getSettingValue(FriendlyFire.class)) return false;

        // no player caused the damage, do not block
        if (causingPlayer == null) return false;

        // damaged themselves, do not block
        if (damagedSelf(event.getEntity(), causingPlayer)) return false;

        // hunters hurting hunted, do not block
        UUID causingPlayerID = causingPlayer.getUniqueId();
        UUID damagedEntityID = event.getEntity().getUniqueId();
        // Any pair other than hunter against hunted is blocked, including hits between a
        // participant and a non-participant.
        if (gameManager.isPlayerHunter(causingPlayerID) && gameManager.isPlayerHunted(damagedEntityID)) return false;

        // hunted hurting hunters, do not block
        if (gameManager.isPlayerHunted(causingPlayerID) && gameManager.isPlayerHunter(damagedEntityID)) return false;

        // all other cases, block entity damage
        event.setCancelled(true);
        sendDamageBlockedVisuals(causingPlayer, TextUtils.parse("<red>\u26E8 Friendly fire is disabled!"));
        return true;
    }

    private boolean blockPVPInNoPVPHeadstart(EntityDamageEvent event, Player causingPlayer) {
        // not a player, do not block
        if (event.getEntityType() != EntityType.PLAYER) return false;

        // only check this during the headstart
        if (!gameManager.isHeadstartActive()) return false;

        // normal headstart, do not block
        if (settings.getSettingValue(HeadstartRestriction.class) != HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP) return false;

        // no player caused the damage, do not block
        if (causingPlayer == null) return false;

        // hunters hurting each other, do not block
        UUID causingPlayerID = causingPlayer.getUniqueId();
        UUID damagedEntityID = event.getEntity().getUniqueId();
        // Same-team hits pass this check; with friendly fire off, blockFriendlyFire has already
        // cancelled them.
        if (gameManager.isPlayerHunter(causingPlayerID) && gameManager.isPlayerHunter(damagedEntityID)) return false;

        // hunted hurting hunted, do not block
        if (gameManager.isPlayerHunted(causingPlayerID) && gameManager.isPlayerHunted(damagedEntityID)) return false;

        // hurting themselves, do not block
        if (damagedSelf(event.getEntity(), causingPlayer)) return false;

        // all other cases, block damage
        event.setCancelled(true);
        sendDamageBlockedVisuals(causingPlayer, TextUtils.parse("<red>\u26E8 PvP is currently disabled!"));
        return true;
    }

    /**
     * The entity type is not checked, so under a normal headstart hunters cannot damage mobs
     * either.
     */
    private boolean blockHuntersDealingDamageInNormalHeadstart(EntityDamageEvent event, Player causingPlayer) {
        // not a headstart, do not block
        if (!gameManager.isHeadstartActive()) return  false;

        // no pvp headstart, do not block
        if (settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP) return false;

        // no player caused the damage, do not block
        if (causingPlayer == null) return false;

        // attacker is not a hunter, do not block
        if (!gameManager.isPlayerHunter(causingPlayer.getUniqueId())) return false;

        // all other cases, block damage
        event.setCancelled(true);
        sendDamageBlockedVisuals(causingPlayer, TextUtils.parse("<red>\u26E8 You cannot deal damage during a headstart!"));
        return true;
    }

    /**
     * All damage to hunters is cancelled, including falls and mobs; visuals are sent only when a
     * player caused it.
     */
    private void blockHuntersTakingDamageInNormalHeadstart(EntityDamageEvent event, Player causingPlayer) {
        // not a player damaged, do not block
        if (event.getEntityType() != EntityType.PLAYER) return;

        // not a headstart, do not block
        if (!gameManager.isHeadstartActive()) return;

        // no pvp headstart, do not block
        if (settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP) return;

        // target is NOT a hunter, do not block
        if (!gameManager.isPlayerHunter(event.getEntity().getUniqueId())) return;

        // all other cases, block damage
        event.setCancelled(true);
        if (causingPlayer != null) {
            sendDamageBlockedVisuals(causingPlayer, TextUtils.parse("<red>\u26E8 Hunters cannot be harmed during a headstart!"));
        }
    }

    /**
     * Gets the player who caused the damage, if any.
     * @param damageEvent the event to check for source
     * @return player pulled out of event if they dealt damage
     */
    @Nullable
    private Player getDamagingPlayer(EntityDamageEvent damageEvent) {
        // For projectiles, the causing entity is the shooter, so a player's arrow counts as that
        // player's damage.
        if (damageEvent.getDamageSource().getCausingEntity() instanceof Player player) {
            return player;
        }
        return null;
    }

    /**
     * Checks if the two given entities are the same entity.
     * @param first the first entity to check
     * @param second the second entity to check
     * @return if the two entities are the same one
     */
    private boolean damagedSelf(Entity first, Entity second) {
        // Entities are matched by UUID, not by reference.
        return first.getUniqueId().equals(second.getUniqueId());
    }

    /**
     * Sends visual cues for when a player attempts to deal/take damage when taking/dealing damage is off limits.
     * @param audience the target audience of the visuals (typically a player)
     * @param message the message to send as an action bar (visual)
     */
    private void sendDamageBlockedVisuals(Audience audience, Component message) {
        audience.sendActionBar(message);
        ServerUtils.broadcastSoundToAudience(audience, "minecraft:entity.zombie.attack_iron_door", 1f, 1f);
    }

}

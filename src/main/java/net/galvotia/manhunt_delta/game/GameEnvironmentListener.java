/*
 * Protects Hunters while a headstart is running by blocking block changes within eight blocks of
 * any online Hunter and by shielding Hunters from splash potions and effect clouds, but only when
 * the headstart restriction setting is not NO_PVP. Each block handler collects Hunter locations
 * once per event and hands them to isBlockChangeDisallowed, which checks headstart state and
 * setting before any distance. Player changes are cancelled with an action-bar warning and a
 * sound, explosions only lose their protected blocks, and liquid flow and entity block changes are
 * cancelled silently. Tagged firework damage is cancelled at all times, whatever the game state.
 */
package net.galvotia.manhunt_delta.game;

import java.util.List;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.galvotia.manhunt_delta.config.ManhuntSettings;
import net.galvotia.manhunt_delta.config.settings.HeadstartRestriction;
import net.galvotia.manhunt_delta.utils.ServerUtils;
import net.galvotia.manhunt_delta.utils.TextUtils;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public final class GameEnvironmentListener implements Listener {

    private final GameManager gameManager;
    private final ManhuntSettings settings;

    /**
     * Key looked up in a firework's persistent data; a STRING value of "firework" under it makes
     * preventFireworkDamage cancel that firework's damage.
     */
    @NotNull
    private final NamespacedKey entityKey = NamespacedKey.fromString("manhunt_delta:entity");
    /**
     * @param gameManager GameManager instance
     * @param settings ManhuntSettings instance
     */
    public GameEnvironmentListener(GameManager gameManager, ManhuntSettings settings) {
        this.gameManager = gameManager;
        this.settings = settings;
    }

    @EventHandler
    public void onBlockBreak(final BlockBreakEvent event) {
        Player player = event.getPlayer();
        List<Location> hunterLocations = getHunterLocations();
        if (isBlockChangeDisallowed(event.getBlock(), hunterLocations)) {
            cancelBlockEvent(event, player);
        }
    }

    @EventHandler
    public void onBlockExplode(final BlockExplodeEvent event) {
        List<Location> hunterLocations = getHunterLocations();
        // Only protected blocks are dropped from the list, so the explosion still happens and
        // still breaks blocks outside every Hunter's radius.
        event.blockList().removeIf(block -> isBlockChangeDisallowed(block, hunterLocations));
    }

    @EventHandler
    public void onEntityExplode(final EntityExplodeEvent event) {
        List<Location> hunterLocations = getHunterLocations();
        event.blockList().removeIf(block -> isBlockChangeDisallowed(block, hunterLocations));
    }

    @EventHandler
    public void onBlockPlace(final BlockPlaceEvent event) {
        Player player = event.getPlayer();
        List<Location> hunterLocations = getHunterLocations();
        if (isBlockChangeDisallowed(event.getBlock(), hunterLocations)) {
            cancelBlockEvent(event, player);
        }
    }

    @EventHandler
    public void onFluidPlace(final PlayerBucketEmptyEvent event) {
        Player player = event.getPlayer();
        List<Location> hunterLocations = getHunterLocations();
        if (isBlockChangeDisallowed(event.getBlock(), hunterLocations)) {
            cancelBlockEvent(event, player);
        }
    }

    @EventHandler
    public void onGeneralBlockChange(final EntityChangeBlockEvent event) {
        List<Location> hunterLocations = getHunterLocations();
        // This covers block changes not made by a player, such as falling blocks. A protected
        // block cancels the event; otherwise another listener's cancellation is kept.
        if (isBlockChangeDisallowed(event.getBlock(), hunterLocations)) event.setCancelled(true);
    }

    @EventHandler
    public void onLiquidFlow(final BlockFromToEvent event) {
        List<Location> hunterLocations = getHunterLocations();
        // Only the destination block is checked, so liquid flowing out of a protected area into an
        // unprotected one is allowed.
        if (isBlockChangeDisallowed(event.getToBlock(), hunterLocations)) event.setCancelled(true);
    }

    private List<Location> getHunterLocations() {
        // With no Hunters reported the list is empty, and the distance loop in
        // isBlockChangeDisallowed then never matches.
        if (gameManager.getHunters() == null) return List.of();
        return gameManager.getOnlineHunters().stream()
                .map(OfflinePlayer::getLocation)
                .toList();
    }

    private boolean isBlockChangeDisallowed(Block block, List<Location> locations) {
        // The headstart and setting checks come first, so the distance loop runs only while
        // protection is in force.
        if (!gameManager.isHeadstartActive())
            return false;
        if (settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP)
            return false;

        // Blocks within 8 blocks of any Hunter are protected
        Location blockLocation = block.getLocation();
        for (Location location : locations) {
            // The world check comes before distanceSquared because Bukkit throws when the two
            // locations are in different worlds. Squared distance against 64 means a radius of 8
            // with no square root; for example, an offset of (5, 5, 3) gives 59 and is protected,
            // while (6, 5, 3) gives 70 and is not.
            if (blockLocation.getWorld().equals(location.getWorld()) && blockLocation.distanceSquared(location) <= 64) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by the player-driven handlers, so breaking, placing and emptying a bucket all give
     * the same feedback to the acting player.
     */
    private void cancelBlockEvent(Cancellable event, Audience audience) {
        event.setCancelled(true);
        audience.sendActionBar(TextUtils.parse("<red>⛨ Hunters' areas are protected during a headstart!"));
        ServerUtils.broadcastSoundToAudience(audience, "minecraft:entity.zombie.attack_iron_door",
                1f, 1f);
    }

    @EventHandler
    public void onPotionSplash(final PotionSplashEvent event) {
        if (!gameManager.isHeadstartActive()) return;
        else if (settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP) return;
        Set<? extends LivingEntity> hunters = gameManager.getOnlineHunters();
        for (LivingEntity entity : event.getAffectedEntities()) {
            if (hunters.contains(entity)) {
                // Intensity 0 applies no effect to that Hunter, while every other entity hit by
                // the potion is still affected normally.
                event.setIntensity(entity, 0);
            }
        }
    }

    @EventHandler
    public void onEffectCloudApply(final AreaEffectCloudApplyEvent event) {
        if (!gameManager.isHeadstartActive()) return;
        else if (settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP) return;
        Set<? extends LivingEntity> hunters = gameManager.getOnlineHunters();
        // Removing Hunters from the affected list leaves the cloud working on everyone else.
        event.getAffectedEntities().removeIf(hunters::contains);
    }

    @EventHandler
    public void preventFireworkDamage(final EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Firework fw)) {
            return;
        }

        // The constant is compared first, so a firework without the key, which gives null, simply
        // returns and keeps its normal damage.
        if (!"firework".equals(fw.getPersistentDataContainer()
                .get(entityKey, PersistentDataType.STRING))) {
            return;
        }

        event.setCancelled(true);
    }
}

package net.galvotia.manhunt_delta.game;

import com.destroystokyo.paper.event.player.PlayerPostRespawnEvent;
import com.destroystokyo.paper.event.server.ServerTickStartEvent;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Iterators;
import com.google.common.collect.Table;

import io.papermc.paper.event.player.PlayerInventorySlotChangeEvent;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.galvotia.manhunt_delta.ManhuntDelta;
import net.galvotia.manhunt_delta.PlayerJoinManhuntDeltaEvent;
import net.galvotia.manhunt_delta.config.ManhuntSettings;
import net.galvotia.manhunt_delta.config.settings.HeadstartRestriction;
import net.galvotia.manhunt_delta.features.compass.Compass;
import net.galvotia.manhunt_delta.features.timer.TimerEndEvent;
import net.galvotia.manhunt_delta.features.timer.TimerType;
import net.galvotia.manhunt_delta.utils.ServerUtils;
import net.galvotia.manhunt_delta.utils.TextUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Crafter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.util.Vector;

/**
 * Handles compass tracking.
 * <p>
 * Whenever a game is in progress, this is responsible for checking and updating the compass based on
 * its target location and current world, and letting the hunters change their target back and forth.
 */
@SuppressWarnings({"UnstableApiUsage", "UnusedMethod"})
public final class GameCompassListener implements Listener {
    private final ManhuntDelta plugin;
    private final GameManager gameManager;
    private final ManhuntSettings settings;

    /**
     * Completes when either {@link GameStartEvent} asks for compasses to be given,
     * or the headstart ends naturally. Compasses will be given after this is complete.
     */
    private CompletableFuture<Void> giveCompasses;

    /**
     * All {@link Player} UUIDs of the hunted players in the game, sorted by name.
     */
    private List<UUID> hunted;

    /**
     * Table of the latest hunted locations, mapped by the hunted player's {@link UUID}
     * and their current {@link World} {@link NamespacedKey}.
     */
    private final Table<UUID, NamespacedKey, Vector> huntedLocations = HashBasedTable.create();

    /**
     * Infinite {@link Iterator} used to pick a target to be tracked next
     * when the hunter right-clicks their compass.
     */
    private final Map<UUID, Iterator<UUID>> hunterNextToTrack = new HashMap<>();

    /**
     * Current tracking target of each hunter.
     */
    private final Map<UUID, UUID> hunterTracking = new HashMap<>();

    /**
     * Player UUID, mapped to how many times they clicked a bundle+compass combination.
     */
    private final Map<UUID, Integer> easterEgg = new HashMap<>();

    /**
     * @param plugin Reference to the plugin object
     */
    public GameCompassListener(ManhuntDelta plugin) {
        this.plugin = plugin;
        this.gameManager = plugin.getGameManager();
        this.settings = plugin.getSettings();

        // Runs at construction, so compasses already in online players' inventories do not carry
        // over.
        clearAllCompasses();
    }

    @EventHandler
    public void onGameCreate(GameCreateEvent event) {
        // Clean just in case
        clearAllCompasses();
        huntedLocations.clear();
        hunterTracking.clear();
        hunterNextToTrack.clear();

        // Convert to sorted UUIDs
        hunted = event.getHunted().stream()
                // Sort by name used by game
                .sorted(Comparator.comparing(Player::getName, String.CASE_INSENSITIVE_ORDER))
                .map(OfflinePlayer::getUniqueId)
                .toList();
        // For each hunter, put infinite iterator to pick next to track.
        // Also pick starting target while we're at it.
        for (Player hunter : event.getHunters()) {
            UUID hunterUUID = hunter.getUniqueId();
            // Pick next to be tracked
            hunterNextToTrack.put(hunterUUID, Iterators.cycle(hunted));
            // Pick starting target
            trackNextHunted(hunterUUID);
        }

        // Create the next step in line: giving compasses
        giveCompasses = new CompletableFuture<>();
        // thenRun registers the handout once. Completing the future a second time (start event and
        // headstart end) does nothing, and giveCompass skips anyone who already has one.
        giveCompasses.thenRun(() -> gameManager.getOnlineHunters().forEach(onlineHunter -> giveCompass(onlineHunter, false)));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onGameStart(GameStartEvent event) {
        if (event.giveCompasses()) {
            // Next tick, to let everything else finish
            Bukkit.getGlobalRegionScheduler().runDelayed(plugin, task -> this.giveCompasses.complete(null), 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onHeadstartEnd(TimerEndEvent event) {
        // Make sure headstart ending
        if (event.getTimerType() != TimerType.HEADSTART)
            return;
        // And the headstart ends naturally
        if (event.getReason() == TimerEndEvent.TimerEndReason.STOPPED)
            return;
        // And there is a game
        if (gameManager.getGameState() != GameState.ACTIVE)
            return;

        this.giveCompasses.complete(null);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerEliminate(GamePlayerEliminateEvent event) {
        if (event.huntedRemaining() <= 0) // Do nothing, all hunted eliminated (win)
            return;

        UUID playerUUID = event.getPlayerUUID();

        // Change target of any hunter tracking them
        for (UUID hunter : hunterTracking.keySet()) {
            UUID tracking = hunterTracking.get(hunter);
            if (playerUUID.equals(tracking)) {
                // This person is being tracked by this hunter, change target
                String newTargetName = trackNextHunted(hunter);
                Player hunterPlayer = Bukkit.getPlayer(hunter);
                // If they are offline, no need to inform
                if (hunterPlayer == null)
                    continue;
                // If there is no new target to name, no need to inform
                if (newTargetName == null)
                    continue;
                // If they do not have a compass, no need to inform
                if (!hasCompass(hunterPlayer))
                    continue;
                hunterPlayer.sendMessage(TextUtils.parse("<green>\uD83E\uDDED Your target has been changed to <dark_green><new_target><green>!", TextUtils.tag("new_target", newTargetName)));
                ServerUtils.broadcastSoundToAudience(hunterPlayer, "minecraft:item.lodestone_compass.lock", 1, 0.8f);
            }
        }
    }

    @EventHandler
    public void onGameEnd(GameEndEvent event) {
        clearAllCompasses();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinManhuntDeltaEvent event) {
        if (event.getJoinResult() == PlayerJoinManhuntDeltaEvent.JoinResult.KICKED)
            return;

        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // Also removes compasses a player still holds when joining while no game is active.
        if (gameManager.getGameState() != GameState.ACTIVE) // Do not allow compasses outside of game
            clearCompass(player);

        // Only newly added hunters get a fresh cycle and starting target. Returning players keep
        // their previous target and position.
        if (event.getJoinResult() == PlayerJoinManhuntDeltaEvent.JoinResult.ADDED) {
            // Add infinite iterator to pick target
            hunterNextToTrack.put(playerUUID, Iterators.cycle(hunted));
            // Pick starting target
            trackNextHunted(playerUUID);
        }

        if (event.getJoinResult() != PlayerJoinManhuntDeltaEvent.JoinResult.ADDED && event.getJoinResult() != PlayerJoinManhuntDeltaEvent.JoinResult.RETURNING)
            return; // Only players that (re)join manhunt

        // Only allow giving compass if game is active AND (headstart is not active OR headstart only restricts PvP)
        Supplier<Boolean> canReceiveCompass = () -> {
            boolean headstart = gameManager.isHeadstartActive();
            boolean noPvpOnly = settings.getSettingValue(HeadstartRestriction.class) == HeadstartRestriction.HeadstartRestrictionEnum.NO_PVP;
            boolean gameActive = gameManager.getGameState() == GameState.ACTIVE;

            return gameActive && (!headstart || noPvpOnly);
        };

        // Schedule a delayed compass gift 3 seconds later
        player.getScheduler().runDelayed(this.plugin, task -> {
            if (canReceiveCompass.get() && gameManager.isPlayerHunter(playerUUID))
                giveCompass(player, false);
        }, null, 60);
    }

    @EventHandler
    public void onPlayerRespawn(PlayerPostRespawnEvent event) {
        if (gameManager.getGameState() != GameState.ACTIVE)
            return; // Not in manhunt

        Player player = event.getPlayer();
        if (!gameManager.isPlayerHunter(player.getUniqueId()))
            return; // Not hunter

        // Passing true shows the replacement message. A hunter who kept their compass through
        // death receives nothing.
        giveCompass(player, true);
    }

    private int updateCompassEventTicks = 1;

    @EventHandler
    public void updateCompass(ServerTickStartEvent event) {
        // Every 5 ticks, update compass
        if (updateCompassEventTicks >= 5) {
            updateCompassEventTicks = 1;

            if (gameManager.getGameState() != GameState.ACTIVE)
                return; // Not in manhunt

            for (Player player : Bukkit.getOnlinePlayers()) {
                if (gameManager.isPlayerHunted(player.getUniqueId())) { // Update hunted location
                    // Eliminated players are no longer refreshed, so their last recorded positions
                    // stay in the table.
                    if (gameManager.isPlayerEliminated(player.getUniqueId()))
                        continue; // Not hunted if eliminated

                    updateHuntedLocation(player);

                } else { // Update hunter compass
                    // Display currently tracked
                    displayCurrentlyTrackedPlayer(player);

                    // Set compass location
                    updateCompassLocation(player);
                }
            }
            return;
        }
        updateCompassEventTicks++;
    }

    private void updateHuntedLocation(Player player) {
        World world = player.getWorld();
        NamespacedKey worldKey = world.getKey();
        Vector location = new Vector(
                player.getX(),
                player.getY(),
                player.getZ()
        );
        // A Vector is stored rather than a Location, so the table holds no World. The world is
        // supplied again from the hunter when the compass is updated.
        huntedLocations.put(player.getUniqueId(), worldKey, location);
    }

    private void displayCurrentlyTrackedPlayer(Player player) {
        PlayerInventory inv = player.getInventory();
        // If main or off hand has no compass, entry not found, stop
        if (!Compass.isCompass(inv.getItemInMainHand()) && !Compass.isCompass(inv.getItemInOffHand()))
            return;

        // Get currently tracked name
        UUID trackedPlayerUUID = hunterTracking.get(player.getUniqueId());
        Player trackedPlayer = trackedPlayerUUID != null ? Bukkit.getPlayer(trackedPlayerUUID) : null;

        // Name resolver
        TagResolver trackedPlayerTag = TextUtils.tag("tracked_player",
                trackedPlayer == null ? "<red>absolutely no one</red>" : trackedPlayer.getName());

        // Check if tracked player is in same dimension
        boolean inSameDimension = (trackedPlayer == null || player.getWorld().equals(trackedPlayer.getWorld()));

        // Send message
        if (inSameDimension)
            player.sendActionBar(TextUtils.parse("<green>\uD83E\uDDED You are currently tracking <dark_green><tracked_player><green>!", trackedPlayerTag));
        else
            player.sendActionBar(TextUtils.parse("<red>\uD83E\uDDED <dark_green><tracked_player> <red>is not in this dimension!", trackedPlayerTag));
    }

    private void updateCompassLocation(Player player) {
        // Find compass in inventory
        for (ItemStack item : player.getInventory().getContents()) {
            if (Compass.isCompass(item)) {
                // Get hunted player location in same world
                UUID trackedPlayerUUID = hunterTracking.get(player.getUniqueId());
                // Locations are kept per world. After the tracked player changes dimension, the
                // compass keeps pointing at their last position in the hunter's world, or at
                // nothing if they were never seen there. A null target UUID also yields null here,
                // which leaves the compass with no target.
                Vector trackedPlayerLocationVector = huntedLocations.get(trackedPlayerUUID, player.getWorld().getKey());
                Location trackedPlayerLocation = null;

                if (trackedPlayerLocationVector != null) {
                    trackedPlayerLocation = trackedPlayerLocationVector.toLocation(player.getWorld());
                }

                // Set location
                Compass.updateCompassLocation(item, trackedPlayerLocation);
                // Only first compass found works, EXIT
                break;
            }
        }
    }

    @EventHandler
    public void changeCompassLocationOnRightClick(PlayerInteractEvent event) {
        // During active manhunt only
        if (gameManager.getGameState() != GameState.ACTIVE)
            return;
        // Right click only
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_BLOCK && action != Action.RIGHT_CLICK_AIR)
            return;
        // and has compass
        if (!Compass.isCompass(event.getItem()))
            return;
        // and not lodestone
        Block block = event.getClickedBlock();
        // Right-clicking a lodestone is left to preventUsingLodestoneWithCompass, so that click
        // does not also switch the target.
        if (block != null && block.getType() == Material.LODESTONE)
            return;
        // who is hunter
        Player player = event.getPlayer();
        if (!gameManager.isPlayerHunter(player.getUniqueId()))
            return;

        // Change next target
        String trackedPlayerName = trackNextHunted(player.getUniqueId());

        // Inform the user
        if (trackedPlayerName == null) { // No other players
            player.sendMessage(TextUtils.parse("<red>\uD83E\uDDED There are no other players to track!"));
            ServerUtils.broadcastSoundToAudience(player, "minecraft:entity.item.break");
        } else { // New player found
            player.sendMessage(TextUtils.parse("<green>\uD83E\uDDED You are now tracking <dark_green><tracked_player><green>!", TextUtils.tag("tracked_player", trackedPlayerName)));
            ServerUtils.broadcastSoundToAudience(player, "minecraft:item.lodestone_compass.lock");
        }
    }

    // Advances this hunter's own cycle by at most one full lap, skips eliminated players, and
    // stores the first live pick as the new target. Returns null when every hunted player is
    // eliminated (the old target is then kept), when the pick equals the previous target, or when
    // the picked player is offline; in that last case the target is still switched.
    private String trackNextHunted(UUID hunter) {
        Iterator<UUID> trackingIterator = hunterNextToTrack.get(hunter);
        if (trackingIterator == null)
            return null; // Not a hunter in this game
        UUID previouslyTracked = hunterTracking.get(hunter);

        // Loop from next tracking to eventually previously tracked
        // If next person is eliminated, next next tracking, etc
        Player trackedPlayer = null;
        boolean samePlayer = false;
        // Example with hunted [A, B, C], tracking A and B eliminated: the iterator yields B
        // (skipped) and then C, so C is tracked. If only A is left, the lap comes back to A and
        // null is returned.
        for (int i = 0; i < hunted.size(); i++) {
            // Get next to track
            UUID nextToTrack = trackingIterator.next();
            // If they are eliminated, find another
            if (gameManager.isPlayerEliminated(nextToTrack))
                continue;

            hunterTracking.put(hunter, nextToTrack);
            trackedPlayer = Bukkit.getPlayer(nextToTrack);
            samePlayer = nextToTrack.equals(previouslyTracked);
            break;
        }

        // If no other possible targets found OR if new target is same as old target
        return trackedPlayer != null && !samePlayer ? trackedPlayer.getName() : null;
    }

    @EventHandler
    public void preventIllegalPickup(PlayerInventorySlotChangeEvent event) {
        // only compasses
        if (!Compass.isCompass(event.getNewItemStack()))
            return;
        // creative mode
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE)
            return;

        IllegalPickupReason reason = null;
        Player player = event.getPlayer();

        // Get clone of items, without compass
        ItemStack[] otherItems = player.getInventory().getContents().clone();
        otherItems[event.getSlot()] = null;

        // Find illegal pickup
        if (gameManager.getGameState() != GameState.ACTIVE) { // not in manhunt
            reason = IllegalPickupReason.NO_MANHUNT;

        } else if (gameManager.isPlayerHunted(player.getUniqueId())) {
            reason = IllegalPickupReason.IS_HUNTED;

        } else if (Arrays.stream(otherItems).anyMatch(Compass::isCompass)) {
            reason = IllegalPickupReason.DUPLICATE;

        }

        // If illegal pickup, delete item and inform
        if (reason != null) {
            // Delete the picked up compass
            player.getInventory().setItem(event.getSlot(), null);
            // Spawn compass break particles
            player.getWorld().spawnParticle(Particle.ITEM, player.getLocation().add(0, 1, 0), 50, 0, 0, 0, 0.5, new ItemStack(Material.COMPASS));
            // Play "item umm broke" sound to the receiving player
            ServerUtils.broadcastSoundToAudience(player, "minecraft:block.glass.break", 1, 0.6f);

            // Send message
            player.sendMessage(TextUtils.parse("<yellow>\uD83E\uDDED The <green>Tracking Compass<yellow> shatters in your hands."));
            // The switch covers every IllegalPickupReason, so adding a reason requires a case
            // here.
            player.sendMessage(switch (reason) {
                case NO_MANHUNT -> TextUtils.parse("<yellow>\uD83E\uDDED Seems like a manhunt needs to be active to use it.");
                case IS_HUNTED -> TextUtils.parse("<yellow>\uD83E\uDDED Seems like only <red>Hunters <yellow>can use it.");
                case DUPLICATE -> TextUtils.parse("<yellow>\uD83E\uDDED Seems like you can't have more than one.");
            });

            // 10 ticks later, update inventory
            player.getScheduler().runDelayed(this.plugin, task -> player.updateInventory(), null, 10);
        }
    }

    private enum IllegalPickupReason {NO_MANHUNT, IS_HUNTED, DUPLICATE}

    @EventHandler
    public void preventPuttingCompassInBundle(InventoryClickEvent event) {
        if (!isCompassIntoBundleAction(event))
            return;

        // Cancel event
        event.setCancelled(true);

        HumanEntity human = event.getWhoClicked();

        // Add one to their easter egg counter
        int timesClicked = easterEgg.merge(human.getUniqueId(), 1, Integer::sum);
        if (timesClicked == 1) { // First click starts counting, reset 10 seconds later
            // The counter is dropped 200 ticks (10 seconds) after the first click, so the easter
            // egg needs 50 blocked attempts within that window.
            Bukkit.getGlobalRegionScheduler().runDelayed(this.plugin, task -> easterEgg.remove(human.getUniqueId()), 200);
        }

        // Reaching 50 fires the easter egg, which removes the counter, so the next attempt starts
        // counting again from 1.
        if (timesClicked >= 50) {
            bundleEasterEgg(event);
        } else { // No easter egg yet, only cancel message
            cancelBundleEventMessage(human, timesClicked);
        }
    }

    // True only for a plain left click that pairs a compass with an empty bundle, either one on
    // the cursor and the other in the slot. Bundles that already hold items are not matched.
    private boolean isCompassIntoBundleAction(InventoryClickEvent event) {
        // Not shift-click
        if (event.isShiftClick())
            return false;
        // Left click only
        if (!event.isLeftClick())
            return false;
        // Clicked cursor and slot exist (no replace bundle nonsense)
        ItemStack cursor = event.getCursor();
        ItemStack slot = event.getCurrentItem();

        Material cursorType = cursor.getType();
        Material slotType = (slot != null ? slot.getType() : null);

        // Not switching items between each other
        if (slotType == null || slotType.equals(cursorType))
            return false;

        // One is empty bundle, the other is compass
        // Assume that this means the empty bundle + compass will merge into it
        if (Tag.ITEMS_BUNDLES.isTagged(slotType) && Compass.isCompass(cursor)) {
            return ((BundleMeta) slot.getItemMeta()).getItems().isEmpty();
        } else if (Tag.ITEMS_BUNDLES.isTagged(cursorType) && Compass.isCompass(slot)) {
            return ((BundleMeta) cursor.getItemMeta()).getItems().isEmpty();
        }

        // Not a compass + empty bundle
        return false;
    }

    private void bundleEasterEgg(InventoryClickEvent event) {
        HumanEntity human = event.getWhoClicked();
        // Reset counter
        easterEgg.remove(human.getUniqueId());

        // Play sounds
        ServerUtils.broadcastSoundToAudience(human, "minecraft:block.glass.break", 1, 0);
        ServerUtils.broadcastSoundToAudience(human, "minecraft:entity.iron_golem.damage", 1, 0);
        // Message
        human.sendMessage(TextUtils.parse("<gray>\uD83E\uDDED You shove the <green>Tracking Compass <gray>into the bundle anyway."));
        human.sendMessage(TextUtils.parse("<gray>\uD83E\uDDED The sheer force seems to have turned it to dust."));

        // Find which item is empty bundle
        boolean deleteCursor = false;
        ItemStack bundle;
        // If the bundle is in the slot, the compass must be the cursor item, and the other way
        // round.
        if (Tag.ITEMS_BUNDLES.isTagged(event.getCurrentItem().getType())) {
            // Empty bundle is current slot item
            deleteCursor = true;
            bundle = event.getCurrentItem();
        } else {
            // Empty bundle is on cursor
            bundle = event.getCursor();
        }

        // Add custom bundle item (gunpowder called "dust") to bundle
        bundle.editMeta(BundleMeta.class, bundleMeta -> {
            ItemStack compassDust = new ItemStack(Material.GUNPOWDER, 1);
            compassDust.editMeta(meta -> {
                // Add name for non-stackability and non-takeability
                meta.customName(TextUtils.parse("<!i><dark_gray>Tracking Compass Dust"));
                // Set max stack size to 1 (not that it matters for bundles afaik)
                meta.setMaxStackSize(1);
            });

            bundleMeta.addItem(compassDust);
        });

        // Delete compass
        if (deleteCursor) {
            // Compass is on cursor
            event.getView().setCursor(null);
        } else {
            // Compass is in slot
            event.setCurrentItem(null);
        }
    }

    // Pitch rises with the count: 1-19 gives 1.0, 20-29 gives 1.1, 30-39 gives 1.2 and 40-49 gives
    // 1.3, with an extra golem sound from 40.
    private void cancelBundleEventMessage(HumanEntity human, int timesClicked) {
        // Sound pitch
        float pitch;
        if (timesClicked >= 40) {
            pitch = 1.3f;
        } else if (timesClicked >= 30) {
            pitch = 1.2f;
        } else if (timesClicked >= 20) {
            pitch = 1.1f;
        } else {
            pitch = 1;
        }
        ServerUtils.broadcastSoundToAudience(human, "minecraft:item.shield.break", 1, pitch);
        if (timesClicked >= 40) {
            ServerUtils.broadcastSoundToAudience(human, "minecraft:entity.iron_golem.damage", 0.8f, 2);
        }

        human.sendMessage(TextUtils.parse("<red>\uD83E\uDDED You cannot put the <green>Tracking Compass <red>into a bundle!"));
    }

    @EventHandler
    public void preventTakingCompassDustFromBundle(InventoryClickEvent event) {
        if (event.getAction() != InventoryAction.PICKUP_FROM_BUNDLE && event.getAction() != InventoryAction.PLACE_FROM_BUNDLE)
            return;

        // Bundle can be either current slot (take compass dust) or cursor (put compass dust)
        ItemStack bundle = event.getCurrentItem(); // Taking dust from bundle in slot
        // If the clicked slot holds no bundle, the bundle is taken to be the one on the cursor.
        if (bundle == null || !Tag.ITEMS_BUNDLES.isTagged(bundle.getType()))
            bundle = event.getCursor(); // Putting dust from bundle on cursor

        // Check if first item is compass dust
        if (isNotDustBundle(bundle))
            return;

        // Cancel event
        event.setCancelled(true);
        // Delete compass dust
        clearDustBundle(bundle, event.getWhoClicked());
    }

    @EventHandler
    public void preventEjectingCompassDustFromBundle(PlayerInteractEvent event) {
        ItemStack bundle = event.getItem();
        if (bundle == null)
            return;
        // Bundle
        if (!Tag.ITEMS_BUNDLES.isTagged(bundle.getType()))
            return;
        // Right click
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR)
            return;

        // Check if first item is compass dust
        if (isNotDustBundle(event.getItem()))
            return;

        // Cancel event
        event.setCancelled(true);
        // Delete compass dust
        clearDustBundle(bundle, event.getPlayer());
    }

    @EventHandler
    public void preventDestroyingBundleToGetCompassDust(EntityDamageEvent event) {
        // Entity item only
        if (event.getEntityType() != EntityType.ITEM)
            return;
        // Get item entity and itemstack
        Item itemEntity = (Item) event.getEntity();
        ItemStack itemStack = itemEntity.getItemStack();
        // Only if bundle
        if (!Tag.ITEMS_BUNDLES.isTagged(itemStack.getType()))
            return;
        // Check if first item is compass dust
        if (isNotDustBundle(itemStack))
            return;
        // Check if event would otherwise destroy the item
        if (event.getFinalDamage() < itemEntity.getHealth())
            return;

        // if event would destroy the item, instead delete compass dust but do not cancel the event
        itemStack.editMeta(BundleMeta.class, meta -> meta.setItems(null));
        // Written back so the item entity carries the edited stack.
        itemEntity.setItemStack(itemStack);
        // Cosmetic effects
        itemEntity.getWorld().spawnParticle(Particle.SMOKE, itemEntity.getLocation(), 100, 0, 0, 0, 0.3);
        itemEntity.getWorld().playSound(itemEntity.getLocation(), "minecraft:entity.breeze.wind_burst", 1, 0);
    }

    private boolean isNotDustBundle(ItemStack bundle) {
        BundleMeta bundleMeta = ((BundleMeta) bundle.getItemMeta());
        // Bundle has no items
        if (bundleMeta.getItems().isEmpty())
            return true;

        // Check if first item is compass dust first
        Component itemName = bundleMeta.getItems().getFirst().getItemMeta().customName();
        if (itemName == null)
            return true;

        // Must match the dust name set in bundleEasterEgg exactly. Only the first item in the
        // bundle is checked.
        return !itemName.equals(TextUtils.parse("<!i><dark_gray>Tracking Compass Dust"));
    }

    private void clearDustBundle(ItemStack bundle, HumanEntity human) {
        bundle.editMeta(BundleMeta.class, meta -> meta.setItems(null));
        human.sendMessage(TextUtils.parse("<gray>\uD83E\uDDED The <dark_gray>Tracking Compass Dust <gray>scatters in the wind..."));
        human.getWorld().playSound(human.getLocation(), "minecraft:entity.breeze.wind_burst", 1, 0);
        human.getWorld().spawnParticle(Particle.SMOKE, human.getLocation().add(0, 1, 0), 100, 0, 0, 0, 0.3);
    }

    @EventHandler
    public void preventCraftingWithCompass(PrepareItemCraftEvent event) {
        // only actual crafts
        Recipe recipe = event.getRecipe();
        if (recipe == null)
            return;
        // any compass in matrix
        ItemStack[] items = event.getInventory().getMatrix();
        // The result is cleared only when a recipe matched and a compass is anywhere in the grid.
        // Every viewer of the grid is told.
        if (Arrays.stream(items).noneMatch(Compass::isCompass))
            return;

        // Remove result, and inform
        event.getInventory().setResult(null);
        event.getViewers().forEach(human -> {
            ServerUtils.broadcastSoundToAudience(human, "minecraft:item.shield.break");
            human.sendMessage(TextUtils.parse("<red>\uD83E\uDDED You cannot use the <green>Tracking Compass <red>in crafting!"));
        });
    }

    @EventHandler
    public void preventUsingCrafterWithCompass(CrafterCraftEvent event) {
        Crafter crafter = (Crafter) event.getBlock().getState();

        // if any compass in crafter, change result to compass lol
        ItemStack[] items = crafter.getInventory().getContents();
        // The craft is not cancelled. Its result is replaced by a fresh compass with added lore.
        if (Arrays.stream(items).anyMatch(Compass::isCompass)) {
            ItemStack item = Compass.getCompass();
            item.editMeta(CompassMeta.class, meta -> meta.lore(List.of(
                    TextUtils.parse("<!i><gray>Well-fed!"),
                    TextUtils.parse("<!i><gray>...sadly, that doesn't do much."))));

            event.setResult(item);
        }
    }

    @EventHandler
    public void preventUsingLodestoneWithCompass(PlayerInteractEvent event) {
        // Right-click block
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        // Is lodestone
        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.LODESTONE)
            return;

        // is compass
        if (!Compass.isCompass(event.getItem()))
            return;

        // Cancel the event, the compass can't bind
        event.setCancelled(true);
        event.getPlayer().forEachAudience(audience -> {
            ServerUtils.broadcastSoundToAudience(audience, "minecraft:item.shield.break");
            audience.sendMessage(TextUtils.parse("<red>\uD83E\uDDED You cannot bind the <green>Tracking Compass <red>to a lodestone!"));
        });
    }

    /**
     * Give a single Tracking Compass to a player, and inform them once or twice about it depending on situation.
     * <p>
     * Optionally, if {@code newCompass} is <code>true</code>, show a different message about receiving a replacement.
     * <p>
     * If the receiving player already has a compass, the duplicate will silently NOT be added.
     *
     * @param newCompass <code>true</code>, if they get a replacement for their loss. <code>false</code> = game start or join
     */
    private void giveCompass(Player player, boolean newCompass) {
        // Only one compass max!
        if (hasCompass(player))
            return;

        // Inform them on chat and show more info
        player.sendMessage(TextUtils.parse("\n" + (
                newCompass ?
                        "<green>\uD83E\uDDED You have received a new Tracking Compass!" :
                        "<green>\uD83E\uDDED You have received a Tracking Compass to track the <dark_red>Hunted<green>!"
        )));

        // For normal new compass, give more info
        if (!newCompass) {
            player.sendMessage(TextUtils.parse("<green>\uD83E\uDDED Right-click the compass to change your target!"));
            player.sendMessage(TextUtils.parse("<green>\uD83E\uDDED If you lose it, run <yellow>/manhuntcompass <green>to get a new one!"));
        }

        // Give compass
        player.give(Compass.getCompass());
    }

    private boolean hasCompass(Player player) {
        return Arrays.stream(player.getInventory().getContents())
                .anyMatch(Compass::isCompass);
    }

    /**
     * Remove every Tracking Compass in player's inventory.
     * <p>
     * Useful when game ends, or player leaves game.
     */
    private void clearCompass(Player player) {
        PlayerInventory inventory = player.getInventory();
        // Every slot index up to the contents length is checked, so all compasses are removed, not
        // just the first.
        for (int i = 0; i < inventory.getContents().length; i++) {
            if (Compass.isCompass(inventory.getItem(i))) {
                // Compass found, set to null
                inventory.setItem(i, null);
            }
        }
    }

    /**
     * Remove all Tracking Compasses in every player's inventory.
     * <p>
     * useful when game ends
     */
    private void clearAllCompasses() {
        for (Player player : Bukkit.getOnlinePlayers())
            clearCompass(player);
    }
}

// Part of the stand-in Paper host (see README): a connected player. What the player receives is
// kept for tests to read and echoed through the host's output; the host-side calls at the end do
// what a client does (chat, move, die, respawn, right-click, leave).
package standin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import com.destroystokyo.paper.event.player.PlayerPostRespawnEvent;
import io.papermc.paper.event.player.AsyncChatEvent;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;
import net.kyori.adventure.title.TitlePart;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class HostPlayer extends HostEntity implements Player {

    private final String name;
    boolean online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int foodLevel = 20;
    private float saturation = 5;
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final HostInventory inventory = new HostInventory(HostInventory.PLAYER_SIZE, this);
    private ItemStack cursor = ItemStack.empty();
    private Component subtitle = Component.empty();
    private Title.Times titleTimes;

    public final List<Component> messages = new ArrayList<>();
    public final List<Component> actionBars = new ArrayList<>();
    public final List<Title> titles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final Set<BossBar> bossBars = new LinkedHashSet<>();
    public Component kickReason;

    HostPlayer(HostServer server, String name, UUID uuid, Location location) {
        super(server, uuid, location);
        this.name = name;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isValid() {
        // Only the connection counts here, whereas Bukkit's isValid is also false while the player
        // is dead.
        return online;
    }

    @Override
    public boolean isOp() {
        return server.ops.contains(getUniqueId());
    }

    @Override
    public void setOp(boolean value) {
        if (value) server.ops.add(getUniqueId());
        else server.ops.remove(getUniqueId());
    }

    private void echo(String kind, Component component) {
        server.print("[" + name + kind + "] " + HostServer.plain(component));
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(message);
        echo("", message);
    }

    @Override
    public void sendActionBar(Component message) {
        Component last = actionBars.isEmpty() ? null : actionBars.getLast();
        actionBars.add(message);
        // A repeated action bar stays on screen, so only a new text is echoed.
        if (!message.equals(Component.empty()) && !message.equals(last)) echo(" actionbar", message);
    }

    /** A title shows when its title part arrives, with the subtitle and times sent before it. */
    @Override
    public <T> void sendTitlePart(TitlePart<T> part, T value) {
        if (part == TitlePart.TIMES) {
            titleTimes = (Title.Times) value;
        } else if (part == TitlePart.SUBTITLE) {
            subtitle = (Component) value;
        } else if (part == TitlePart.TITLE) {
            Title title = Title.title((Component) value, subtitle, titleTimes);
            subtitle = Component.empty();
            titles.add(title);
            if (title.title().equals(Component.empty()) && title.subtitle().equals(Component.empty())) return;
            echo(" title", title.subtitle().equals(Component.empty()) ? title.title()
                    : title.title().append(Component.text(" / ")).append(title.subtitle()));
        }
    }

    @Override
    public void showBossBar(BossBar bar) {
        if (bossBars.add(bar)) echo(" bossbar", bar.name());
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bossBars.remove(bar);
    }

    @Override
    public void playSound(Sound sound) {
        sounds.add(sound);
    }

    /**
     * The emitter is ignored and the sound is only recorded, whereas Paper plays it following the
     * emitter.
     */
    @Override
    public void playSound(Sound sound, Sound.Emitter emitter) {
        sounds.add(sound);
    }

    /**
     * The position is ignored and the sound is only recorded.
     */
    @Override
    public void playSound(Sound sound, double x, double y, double z) {
        sounds.add(sound);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        sounds.add(Sound.sound(Key.key(sound), Sound.Source.MASTER, volume, pitch));
    }

    @Override
    public void kick(Component message) {
        PlayerKickEvent event = new PlayerKickEvent(this, leftMessage(), PlayerKickEvent.Cause.PLUGIN);
        server.callEvent(event);
        if (event.isCancelled()) return;
        kickReason = message;
        echo(" kicked", message);
        server.disconnect(this, event.leaveMessage());
    }

    Component leftMessage() {
        return Component.text(name + " left the game", NamedTextColor.YELLOW);
    }

    /**
     * Empty here, whereas Bukkit resends the command tree to the client.
     */
    @Override
    public void updateCommands() {
    }

    /**
     * Empty here, whereas Bukkit resends the inventory contents to the client.
     */
    @Override
    public void updateInventory() {
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return new InventoryView() {
            @Override
            public HumanEntity getPlayer() {
                return HostPlayer.this;
            }

            @Override
            public ItemStack getCursor() {
                return cursor;
            }

            @Override
            public void setCursor(ItemStack item) {
                cursor = item == null ? ItemStack.empty() : item;
            }

            @Override
            public ItemStack getItem(int slot) {
                return inventory.getItem(slot);
            }

            @Override
            public void setItem(int slot, ItemStack item) {
                inventory.setItem(slot, item);
            }
        };
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        // The upper bound is a fixed 20 here, whereas Bukkit checks against the player's
        // maximum-health attribute.
        if (health < 0 || health > 20) throw new IllegalArgumentException("Health must be between 0 and 20");
        this.health = health;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float value) {
        saturation = value;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public boolean clearActivePotionEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    @Override
    public void give(ItemStack... items) {
        for (ItemStack item : items) {
            if (!inventory.add(item.clone())) dropItem(item, false, null);
        }
    }

    @Override
    public Item dropItem(ItemStack itemStack, boolean throwRandomly, Consumer<Item> entityOperation) {
        // throwRandomly is ignored, so the item always lands at the player's location.
        HostItem item = ((HostWorld) getWorld()).dropItem(location, itemStack);
        if (entityOperation != null) entityOperation.accept(item);
        return item;
    }

    @Override
    public boolean teleport(Location destination) {
        World from = getWorld();
        // No PlayerTeleportEvent is fired and the call always returns true, whereas Bukkit fires
        // that event and returns false when it is cancelled.
        super.teleport(destination);
        if (online && from != destination.getWorld()) server.callEvent(new PlayerChangedWorldEvent(this, from));
        return true;
    }

    // What a client does.

    /** A line starting with "/" is a command; anything else is chat that everyone sees unless cancelled. */
    public void chat(String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, text);
            server.callEvent(event);
            if (!event.isCancelled()) server.dispatchCommand(this, event.getMessage().substring(1));
            return;
        }
        AsyncChatEvent event = new AsyncChatEvent(this, Component.text(text));
        server.callEvent(event);
        if (!event.isCancelled()) server.sendMessage(Component.text("<" + name + "> ").append(event.message()));
    }

    /** Walks to a place in the same world; false when the move was cancelled and the player stays. */
    public boolean move(double x, double y, double z) {
        Location to = new Location(getWorld(), x, y, z);
        PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), to);
        server.callEvent(event);
        if (event.isCancelled()) return false;
        // A destination changed by a handler through setTo is ignored here, whereas Paper moves
        // the player to the event's to-location.
        location = to;
        return true;
    }

    /** Dies with the usual death message; items with Curse of Vanishing vanish and the rest drop. */
    public PlayerDeathEvent die() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) {
            if (item != null && !item.getItemMeta().hasEnchant(Enchantment.VANISHING_CURSE)) drops.add(item.clone());
        }
        PlayerDeathEvent event = new PlayerDeathEvent(this, Component.text(name + " died"));
        server.callEvent(event);
        if (event.isCancelled()) return event;
        health = 0;
        if (event.deathMessage() != null) server.sendMessage(event.deathMessage());
        inventory.clear();
        // The drops were gathered before the event, so handlers cannot change them, whereas Bukkit
        // drops the event's own list and honours its keep-inventory setting.
        drops.forEach(drop -> dropItem(drop, true, null));
        return event;
    }

    /** Comes back at the overworld spawn after a death. */
    public void respawn() {
        health = 20;
        foodLevel = 20;
        teleport(server.overworld.spawnLocation());
        // Only the post-respawn event is fired, whereas Paper fires PlayerRespawnEvent first,
        // whose respawn location handlers can change.
        server.callEvent(new PlayerPostRespawnEvent(this));
    }

    /** Right-clicks with the item in the main hand, on a block or in the air when block is null. */
    public PlayerInteractEvent rightClick(Block block) {
        ItemStack hand = inventory.getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(this, block == null ? Action.RIGHT_CLICK_AIR
                : Action.RIGHT_CLICK_BLOCK, hand.isEmpty() ? null : hand, block);
        server.callEvent(event);
        return event;
    }

    public void quit() {
        server.disconnect(this, leftMessage());
    }

    /** The chat lines received, as plain text. */
    public List<String> chatLines() {
        return messages.stream().map(HostServer::plain).toList();
    }
}

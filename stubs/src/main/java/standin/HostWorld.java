// Part of the stand-in Paper host (see README): a world with its game rules, blocks and entities.
// It is an audience of the players in it; particles and lightning are only counted.
package standin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import org.bukkit.GameRule;
import org.bukkit.GameRules;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.ItemStack;

/**
 * Holds game rules, blocks made on first lookup by their coordinates, and spawned fireworks and
 * dropped items in memory.
 */
public final class HostWorld implements World {

    private final HostServer server;
    private final String name;
    private final NamespacedKey key;
    private final Environment environment;
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private final Map<List<Integer>, HostBlock> blocks = new HashMap<>();
    public final List<HostEntity> entities = new ArrayList<>();
    public final Map<Particle, Integer> particles = new EnumMap<>(Particle.class);
    public int lightningStrikes;

    HostWorld(HostServer server, String name, NamespacedKey key, Environment environment) {
        this.server = server;
        this.name = name;
        this.key = key;
        this.environment = environment;
        gameRules.put(GameRules.LOCATOR_BAR, true);
        gameRules.put(GameRules.SPECTATORS_GENERATE_CHUNKS, true);
    }

    @Override
    public Iterable<? extends Audience> audiences() {
        return server.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).toList();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    @Override
    public <T> T getGameRuleValue(GameRule<T> rule) {
        // A rule that was never set gives null in this stub, except the two seeded in the
        // constructor, unlike Paper, which gives the rule's default value.
        return rule.type().cast(gameRules.get(rule));
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), coordinates -> new HostBlock(this, x, y, z));
    }

    public Location spawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        particles.merge(particle, count, Integer::sum);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        playSound(Sound.sound(Key.key(sound), Sound.Source.MASTER, volume, pitch));
    }

    @Override
    public void strikeLightningEffect(Location location) {
        lightningStrikes++;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        // Only fireworks can be spawned in this stub, unlike Paper, which spawns any spawnable
        // entity type.
        if (type != Firework.class) throw new IllegalArgumentException("The stand-in cannot spawn " + type.getSimpleName());
        HostFirework firework = new HostFirework(server, location.clone());
        function.accept(type.cast(firework));
        entities.add(firework);
        return type.cast(firework);
    }

    public HostItem dropItem(Location location, ItemStack stack) {
        HostItem item = new HostItem(server, location.clone(), stack.clone());
        entities.add(item);
        return item;
    }
}

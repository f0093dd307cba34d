// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

import java.util.function.Consumer;

import net.kyori.adventure.audience.ForwardingAudience;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface World extends ForwardingAudience {

    String getName();

    NamespacedKey getKey();

    Environment getEnvironment();

    <T> boolean setGameRule(GameRule<T> rule, T value);

    <T> T getGameRuleValue(GameRule<T> rule);

    Block getBlockAt(int x, int y, int z);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);

    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data);

    void playSound(Location location, String sound, float volume, float pitch);

    void strikeLightningEffect(Location location);

    <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function);

    enum Environment {
        /**
         * Bukkit's Environment also has CUSTOM, which this stub lacks, so custom dimensions have
         * no constant here.
         */
        NORMAL, NETHER, THE_END
    }
}

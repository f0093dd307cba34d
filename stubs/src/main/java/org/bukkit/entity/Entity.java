// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.entity;

import java.util.UUID;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import net.kyori.adventure.sound.Sound;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;

public interface Entity extends CommandSender, PersistentDataHolder, Sound.Emitter {

    UUID getUniqueId();

    EntityType getType();

    World getWorld();

    Location getLocation();

    double getX();

    double getY();

    double getZ();

    boolean teleport(Location location);

    boolean teleport(Entity destination);

    boolean isValid();

    void setGlowing(boolean glowing);

    boolean isGlowing();

    EntityScheduler getScheduler();
}

// Part of the stand-in Paper host (see README): a firework rocket that detonates on the host's clock.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public final class HostFirework extends HostEntity implements Firework {

    private FireworkMeta meta = new HostItemMeta();
    private int ticksToDetonate = 20;

    HostFirework(HostServer server, Location location) {
        super(server, UUID.randomUUID(), location);
        getScheduler().runAtFixedRate(null, task -> {
            // Reaching zero only removes the rocket here, whereas Paper also fires
            // FireworkExplodeEvent and shows the explosion.
            if (--this.ticksToDetonate <= 0) remove();
        }, null, 1, 1);
    }

    @Override
    public EntityType getType() {
        return EntityType.FIREWORK_ROCKET;
    }

    @Override
    public FireworkMeta getFireworkMeta() {
        return (FireworkMeta) meta.clone();
    }

    @Override
    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = (FireworkMeta) meta.clone();
    }

    @Override
    public void setTicksToDetonate(int ticks) {
        ticksToDetonate = ticks;
    }
}

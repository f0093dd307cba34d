// Part of the stand-in Paper host (see README): what every entity of the stand-in has: identity,
// place, persistent data, glowing, its scheduler and permissions through attachments.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

public abstract class HostEntity implements Entity {

    protected final HostServer server;
    private final UUID uuid;
    protected Location location;
    protected boolean valid = true;
    private boolean glowing;
    private final HostDataContainer data = new HostDataContainer();
    private final List<PermissionAttachment> attachments = new ArrayList<>();

    protected HostEntity(HostServer server, UUID uuid, Location location) {
        this.server = server;
        this.uuid = uuid;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        // Gives the type's constant name, such as ZOMBIE; Paper gives the entity's custom name if
        // it has one, otherwise the type's display name.
        return getType().name();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public double getX() {
        return location.getX();
    }

    @Override
    public double getY() {
        return location.getY();
    }

    @Override
    public double getZ() {
        return location.getZ();
    }

    @Override
    public boolean teleport(Location destination) {
        location = destination.clone();
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    /** Takes the entity out of its world. */
    public void remove() {
        valid = false;
        ((HostWorld) getWorld()).entities.remove(this);
    }

    @Override
    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    @Override
    public boolean isGlowing() {
        return glowing;
    }

    @Override
    public EntityScheduler getScheduler() {
        return server.scheduler.forEntity(this);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
    }

    @Override
    public boolean hasPermission(String name) {
        for (PermissionAttachment attachment : attachments.reversed()) {
            Boolean value = attachment.getPermissions().get(name);
            if (value != null) return value;
        }
        // A node that no attachment sets falls back to operator status alone, ignoring the default
        // a plug-in declares for it; in Paper a node with default true is held by non-operators
        // too.
        return isOp();
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(plugin);
        attachments.add(attachment);
        return attachment;
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {
        if (!attachments.remove(attachment)) throw new IllegalArgumentException("Attachment does not belong to " + getName());
    }
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class PermissionAttachment {

    private final Plugin plugin;
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();

    public PermissionAttachment(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public void unsetPermission(String name) {
        permissions.remove(name);
    }
}

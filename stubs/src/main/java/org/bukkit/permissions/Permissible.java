// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.permissions;

import org.bukkit.plugin.Plugin;

public interface Permissible extends ServerOperator {

    /** A node set by an attachment wins; any other node is held by operators only. */
    boolean hasPermission(String name);

    PermissionAttachment addAttachment(Plugin plugin);

    void removeAttachment(PermissionAttachment attachment);
}

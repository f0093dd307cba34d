// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    /** Registers every @EventHandler method of the listener. */
    void registerEvents(Listener listener, Plugin plugin);

    /**
     * Runs the handlers whose parameter type the event is an instance of, LOWEST to MONITOR, in
     * registration order within a priority; ignoreCancelled handlers skip cancelled events.
     */
    void callEvent(Event event);
}

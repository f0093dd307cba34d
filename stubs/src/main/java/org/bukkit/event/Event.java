// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();

    public String getEventName() {
        return getClass().getSimpleName();
    }
}

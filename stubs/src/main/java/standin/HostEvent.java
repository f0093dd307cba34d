// Part of the stand-in Paper host (see README): the base of the stand-in's events. The host's
// plugin manager keeps every registration itself, so one empty handler list serves them all.
package standin;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class HostEvent extends Event {

    private static final HandlerList HANDLER_LIST = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }
}

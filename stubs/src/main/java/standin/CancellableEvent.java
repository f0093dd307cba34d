// Part of the stand-in Paper host (see README): the cancel flag shared by the stand-in's events.
package standin;

import org.bukkit.event.Cancellable;

public abstract class CancellableEvent extends HostEvent implements Cancellable {

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {

    void cancel();

    boolean isCancelled();
}

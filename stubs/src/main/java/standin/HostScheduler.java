// Part of the stand-in Paper host (see README): the global region scheduler and the entity
// schedulers, run by the host's clock. Ticks pass only when the host is told to tick.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

public final class HostScheduler implements GlobalRegionScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        // The plugin argument is ignored, so null is accepted here, whereas Paper requires an
        // enabled plugin.
        return schedule(null, task, null, delayTicks, 0);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        return schedule(null, task, null, initialDelayTicks, periodTicks);
    }

    EntityScheduler forEntity(Entity entity) {
        return new EntityScheduler() {
            @Override
            public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
                // A task is returned even for an entity already removed, whereas Paper returns
                // null then.
                return schedule(entity, task, retired, delayTicks, 0);
            }

            @Override
            public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
                                                long initialDelayTicks, long periodTicks) {
                return schedule(entity, task, retired, initialDelayTicks, periodTicks);
            }
        };
    }

    private Task schedule(Entity owner, Consumer<ScheduledTask> action, Runnable retired, long delay, long period) {
        // A period of zero is accepted and makes the task run once, whereas Paper's fixed-rate
        // calls reject a period below one.
        if (delay < 1 || period < 0) throw new IllegalArgumentException("Delay must be at least one tick");
        Task task = new Task(owner, action, retired, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    /** Runs the tasks due at this tick: the global ones first, then those of each entity. */
    void runTick(long tick) {
        currentTick = tick;
        List<Task> due = tasks.stream().filter(task -> task.nextRun <= tick)
                .sorted(Comparator.comparing(task -> task.owner != null)).toList();
        for (Task task : due) {
            if (task.cancelled) continue;
            if (task.owner != null && !task.owner.isValid()) {
                task.cancelled = true;
                if (task.retired != null) task.retired.run();
                continue;
            }
            task.action.accept(task);
            if (task.period > 0) task.nextRun = tick + task.period;
            else task.cancelled = true;
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private static final class Task implements ScheduledTask {

        private final Entity owner;
        private final Consumer<ScheduledTask> action;
        private final Runnable retired;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Entity owner, Consumer<ScheduledTask> action, Runnable retired, long nextRun, long period) {
            this.owner = owner;
            this.action = action;
            this.retired = retired;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}

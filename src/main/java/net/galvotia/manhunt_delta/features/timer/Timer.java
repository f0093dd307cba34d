/*
 * Counts seconds down on Paper's global region scheduler, firing TimerStartEvent, one
 * TimerTickEvent per run and a TimerEndEvent with a reason. A timer runs once: start is ignored
 * after the first call, and stop acts only on a started timer with time above zero.
 */
package net.galvotia.manhunt_delta.features.timer;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import net.galvotia.manhunt_delta.ManhuntDelta;

import org.bukkit.Bukkit;

public final class Timer {

	private final ManhuntDelta plugin;

	private final TimerType type;
	private int time;
	private final int startingTime;
	private boolean started = false;
	private boolean active = false;

	private ScheduledTask timerTask;

	public Timer(ManhuntDelta plugin, TimerType type, int time) {
		this.plugin = plugin;
		this.type = type;
		this.time = time;
		this.startingTime = time;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		if (time <= 0) {
			Bukkit.getPluginManager().callEvent(new TimerEndEvent(this, TimerEndEvent.TimerEndReason.ALREADY_ZERO));
			return;
		}
		active = true;
		Bukkit.getPluginManager().callEvent(new TimerStartEvent(this));

		// The first run comes after 1 tick, then one every 20 ticks. tick returns the value before
		// decrementing, so a 3-second timer fires ticks showing 3, 2, 1, 0 and expires on the
		// fourth run, leaving time at -1.
		timerTask = Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, task -> {
			if (tick() <= 0) {
				expire();
			}
		}, 1L, 20L);
	}

	private int tick() {
		Bukkit.getPluginManager().callEvent(new TimerTickEvent(this));
		return time--;
	}

	private void expire() {
		active = false;
		timerTask.cancel();
		Bukkit.getPluginManager().callEvent(new TimerEndEvent(this, TimerEndEvent.TimerEndReason.EXPIRED));
	}

	public void stop() {
		if (!started) {
			return;
		}
		// This guard also covers the ALREADY_ZERO path, where timerTask was never scheduled and is
		// still null.
		if (time <= 0) {
			return;
		}
		time = 0;
		active = false;
		timerTask.cancel();
		Bukkit.getPluginManager().callEvent(new TimerEndEvent(this, TimerEndEvent.TimerEndReason.STOPPED));
	}

	public int getTime() {
		return time;
	}

	public boolean isActive() {
		return active;
	}

	public int getStartingTime() {
		return startingTime;
	}

	public TimerType getType() {
		return type;
	}
}

/*
 * Bukkit event fired on every scheduler run of a started Timer, before its time is decremented.
 * getTime therefore shows the value for this second, from the starting value down to 0.
 */
package net.galvotia.manhunt_delta.features.timer;

import java.time.Duration;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public final class TimerTickEvent extends Event {

	private static final HandlerList HANDLER_LIST = new HandlerList();

	private final Timer timer;

	TimerTickEvent(Timer timer) {
		this.timer = timer;
	}

	public Timer getTimer() {
		return timer;
	}

	public TimerType getTimerType() {
		return timer.getType();
	}

	public int getTime() {
		return this.timer.getTime();
	}

	/**
	 * Fixed at construction, unlike getTime, which falls by one each run.
	 */
	public int getStartingTime() {
		return this.timer.getStartingTime();
	}

	/**
	 * Same short form as TimerStartEvent: 90000 seconds gives "25h 0m 0s" because toHours is not
	 * capped at 24.
	 */
	public String getFormattedTime() {
		Duration duration = Duration.ofSeconds(timer.getTime());
		StringBuilder timeString = new StringBuilder();
		long hours = duration.toHours();
		if (hours > 0) {
			timeString.append(hours).append("h ");
		}
		long minutes = duration.toMinutesPart();
		if (minutes > 0 || hours > 0) {
			timeString.append(minutes).append("m ");
		}
		long seconds = duration.toSecondsPart();
		timeString.append(seconds).append("s");
		return timeString.toString();
	}

	public static HandlerList getHandlerList() {
		return HANDLER_LIST;
	}

	@Override
	public @NotNull HandlerList getHandlers() {
		return HANDLER_LIST;
	}

}

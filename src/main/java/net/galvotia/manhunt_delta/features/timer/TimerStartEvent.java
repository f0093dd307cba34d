/*
 * Bukkit event fired by Timer.start just before the countdown is scheduled, exposing the timer and
 * two renderings of its seconds. Every time getter here reads the timer's current time, which at
 * firing equals its starting value because no tick has run yet.
 */
package net.galvotia.manhunt_delta.features.timer;

import java.time.Duration;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public final class TimerStartEvent extends Event {

	private static final HandlerList HANDLER_LIST = new HandlerList();

	private final Timer timer;

	TimerStartEvent(Timer timer) {
		this.timer = timer;
	}

	public Timer getTimer() {
		return timer;
	}

	public TimerType getTimerType() {
		return timer.getType();
	}

	public int getStartingTime() {
		return timer.getTime();
	}

	/**
	 * Short form. toHours gives total hours, not capped at 24. Minutes show whenever hours do, and
	 * seconds always show: 3605 gives "1h 0m 5s", 65 gives "1m 5s" and 0 gives "0s".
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

	/**
	 * Long form that drops zero parts and picks separators by which parts exist: 3725 gives "1
	 * hour, 2 minutes, and 5 seconds", 3605 gives "1 hour and 5 seconds" and 60 gives "1 minute".
	 * Zero gives an empty string.
	 */
	public String getFormattedStartingTime() {
		Duration duration = Duration.ofSeconds(timer.getTime());
		StringBuilder timeString = new StringBuilder();
		long hours = duration.toHours();
		long minutes = duration.toMinutesPart();
		long seconds = duration.toSecondsPart();

		if (hours > 0) {
			timeString.append(hours).append(" hour").append(hours == 1 ? "" : "s");
			if (minutes > 0 && seconds > 0) {
				timeString.append(", ");
			} else if (minutes > 0 || seconds > 0) {
				timeString.append(" and ");
			}
		}
		if (minutes > 0) {
			timeString.append(minutes).append(" minute").append(minutes == 1 ? "" : "s");
			if (hours > 0 && seconds > 0) {
				timeString.append(", and ");
			} else if (hours <= 0 && seconds > 0) {
				timeString.append(" and ");
			}
		}
		if (seconds > 0) {
			timeString.append(seconds).append(" second").append(seconds == 1 ? "" : "s");
		}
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

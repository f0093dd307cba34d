/*
 * Bukkit event fired once when a Timer finishes, carrying the timer and the reason. ALREADY_ZERO
 * means it was started with no time left, EXPIRED means the countdown reached zero, and STOPPED
 * means stop cut it short. The package-private constructor keeps creation inside the timer
 * package.
 */
package net.galvotia.manhunt_delta.features.timer;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public final class TimerEndEvent extends Event {

	private static final HandlerList HANDLER_LIST = new HandlerList();

	private final Timer timer;
	private final TimerEndReason reason;

	TimerEndEvent(Timer timer, TimerEndReason reason) {
		this.timer = timer;
		this.reason = reason;
	}

	public Timer getTimer() {
		return timer;
	}

	public TimerType getTimerType() {
		return timer.getType();
	}

	public TimerEndReason getReason() {
		return reason;
	}

	public enum TimerEndReason {
		ALREADY_ZERO,
		EXPIRED,
		STOPPED
	}

	public static HandlerList getHandlerList() {
		return HANDLER_LIST;
	}

	@Override
	public @NotNull HandlerList getHandlers() {
		return HANDLER_LIST;
	}
}

/*
 * Labels what a Timer is for, so listeners can filter its events.
 */
package net.galvotia.manhunt_delta.features.timer;

public enum TimerType {
	COUNTDOWN,
	HEADSTART,
	OTHER,
}

/*
 * Builds Adventure title timings from values in seconds, with a preset of half a second in, three
 * and a half held and one out.
 */
package net.galvotia.manhunt_delta.utils;

import java.time.Duration;

import net.kyori.adventure.title.Title;

/**
 * Title times given in seconds.
 */
public final class TitleUtils {

    private TitleUtils() {
    }

    public static Title.Times defaultTimes() {
        return titleTimes(0.5, 3.5, 1);
    }

    public static Title.Times titleTimes(double fadeIn, double stay, double fadeOut) {
        return Title.Times.times(seconds(fadeIn), seconds(stay), seconds(fadeOut));
    }

    private static Duration seconds(double seconds) {
        // Rounds to whole milliseconds, so 0.5 becomes 500 ms and 3.5 becomes 3500 ms.
        return Duration.ofMillis(Math.round(seconds * 1000));
    }
}

package net.galvotia.manhunt_delta.config.settings;

import java.util.List;

import net.galvotia.manhunt_delta.config.Setting;
import net.galvotia.manhunt_delta.config.SettingInfo;

/**
 * The setting that controls the countdown time.
 */
public final class CountdownTime implements Setting<Integer> {

    private int value;

    /**
     * Creates a new instance of {@code CountdownTime} with the default value of 5 seconds.
     */
    public CountdownTime() {
        this.value = 5;
    }

    /**
     * Creates a new instance of {@code CountdownTime} with the specified value.
     *
     * @param value The value to use.
     * @throws IllegalArgumentException if the value is negative or if the value exceeds 10 seconds.
     */
    public CountdownTime(int value) {
        // The allowed range is 0 to 10 seconds inclusive. set applies the same bounds.
        if (value < 0) {
            throw new IllegalArgumentException("Countdown time cannot be negative!");
        }

        if (value > 10) {
            throw new IllegalArgumentException("Countdown time cannot exceed 10 seconds!");
        }

        this.value = value;
    }

    @Override
    public Integer get() {
        return this.value;
    }

    @Override
    public SettingInfo getInfo() {
        // For example, 0 shows "No Countdown", 1 shows "1 second" and 3 shows "3 seconds". The
        // option description is empty for any non-zero value.
        return new SettingInfo(
            "Countdown Time",
            "⏱",
            "Controls how long the countdown starting the manhunt lasts for.",
            "Manhunt_Settings.countdown-time",
            value == 0 ? "No Countdown" : value + (value != 1 ? " seconds" : " second"),
            value == 0 ? "The manhunt will start without a countdown." : "",
            List.of("0", "3", "5", "10")
        );
    }

    @Override
    public void set(Integer value) {
        // A null argument fails with NullPointerException when it is unboxed, before either check
        // runs.
        if (value < 0) {
            throw new IllegalArgumentException("Countdown time cannot be negative!");
        }

        if (value > 10) {
            throw new IllegalArgumentException("Countdown time cannot exceed 10 seconds!");
        }

        this.value = value;
    }

    @Override
    public void setWithString(String value) {
        // Only parse failures are rewrapped here. An out-of-range number keeps the message from
        // set. Both are IllegalArgumentException, because NumberFormatException extends it.
        try {
            set(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid number!");
        }
    }

    @Override
    public void setToDefault() {
        // This must match the default in the no-argument constructor.
        this.value = 5;
    }

}

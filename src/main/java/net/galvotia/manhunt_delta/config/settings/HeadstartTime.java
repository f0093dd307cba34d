package net.galvotia.manhunt_delta.config.settings;

import java.util.List;

import net.galvotia.manhunt_delta.config.Setting;
import net.galvotia.manhunt_delta.config.SettingInfo;

/**
 * The setting that controls the headstart time.
 */
public final class HeadstartTime implements Setting<Integer> {

    private int value;

    /**
     * Creates a new instance of {@code HeadstartTime} with the default value of 60 seconds.
     */
    public HeadstartTime() {
        this.value = 60;
    }

    /**
     * Creates a new instance of {@code HeadstartTime} with the specified value.
     *
     * @param value The value to use.
     * @throws IllegalArgumentException if the value is negative or if the value exceeds 18000 seconds.
     */
    public HeadstartTime(int value) {
        // The allowed range is 0 to 18000 seconds, which is five hours, inclusive. set repeats
        // these bounds.
        if (value < 0) {
            throw new IllegalArgumentException("Headstart time cannot be negative!");
        }

        if (value > 18000) {
            throw new IllegalArgumentException("Headstart time cannot exceed 18000 seconds!");
        }

        this.value = value;
    }

    @Override
    public Integer get() {
        return this.value;
    }

    @Override
    public SettingInfo getInfo() {
        // For example, 0 shows "No Headstart", 1 shows "1 second" and 180 shows "180 seconds". The
        // option description is empty unless the value is zero.
        return new SettingInfo(
            "Headstart Time",
            "\u00BB",
            "Controls how long the hunted has a headstart for, in seconds.",
            "Manhunt_Settings.headstart-time",
            value == 0 ? "No Headstart" : value + (value != 1 ? " seconds" : " second"),
            value == 0 ? "The Hunted will not have a headstart." : "",
            List.of("0", "60", "180", "300")
        );
    }

    @Override
    public void set(Integer value) {
        // A null argument fails with NullPointerException when it is unboxed, before either check
        // runs.
        if (value < 0) {
            throw new IllegalArgumentException("Headstart time cannot be negative!");
        }

        if (value > 18000) {
            throw new IllegalArgumentException("Headstart time cannot exceed 18000 seconds!");
        }

        this.value = value;
    }

    @Override
    public void setWithString(String value) {
        // Only parse failures become "Invalid number!". An out-of-range value keeps the message
        // from set.
        try {
            set(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid number!");
        }
    }

    @Override
    public void setToDefault() {
        // This must match the default in the no-argument constructor.
        this.value = 60;
    }

}

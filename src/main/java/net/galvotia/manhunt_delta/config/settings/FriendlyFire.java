package net.galvotia.manhunt_delta.config.settings;

import java.util.List;

import net.galvotia.manhunt_delta.config.Setting;
import net.galvotia.manhunt_delta.config.SettingInfo;

/**
 * The setting that controls whether players in the same team can hurt each other.
 */
public final class FriendlyFire implements Setting<Boolean> {

    private boolean value;

    /**
     * Creates a new instance of {@code FriendlyFire} with the default value of {@code false}.
     */
    public FriendlyFire() {
        this.value = false;
    }

    /**
     * Creates a new instance of {@code FriendlyFire} with the specified value.
     *
     * @param value The value to use.
     */
    public FriendlyFire(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean get() {
        return value;
    }

    @Override
    public SettingInfo getInfo() {
        // The label and description follow the current value. The options are the strings that
        // setWithString turns into each state.
        return new SettingInfo(
            "Friendly Fire",
            "\uD83D\uDD25",
            "Controls whether players on the same team can attack each other during a manhunt. Please use responsibly.",
            "Manhunt_Settings.friendly-fire",
            value ? "Enabled" : "Disabled",
            value
                ? "Players on the same team will be able to attack each other. Have fun."
                : "Players on the same team will not be able to attack each other.",
            List.of(
                "true",
                "false"
            )
        );
    }

    @Override
    public void set(Boolean value) {
        // A null argument fails with NullPointerException when it is unboxed into the primitive
        // field.
        this.value = value;
    }

    @Override
    public void setWithString(String value) {
        // parseBoolean gives true only for "true" in any letter case. Every other string, null
        // included, sets false instead of failing.
        try {
            set(Boolean.parseBoolean(value));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid number!");
        }
    }

    @Override
    public void setToDefault() {
        // This must match the default in the no-argument constructor.
        this.value = false;
    }

}

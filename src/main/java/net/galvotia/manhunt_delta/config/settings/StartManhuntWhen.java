/*
 * Chooses what triggers the manhunt start, defaulting to COUNTDOWN_FINISHES, from two enum
 * constants. Values are set directly or parsed by setWithString, which takes only exact constant
 * names. Each constant builds its SettingInfo once in the enum constructor, and getInfo returns
 * that object unchanged. Both constants share name, icon, description, key and option list, and
 * differ only in option name and description.
 */
package net.galvotia.manhunt_delta.config.settings;

import java.util.List;

import net.galvotia.manhunt_delta.config.Setting;
import net.galvotia.manhunt_delta.config.SettingInfo;

/**
 * The setting that controls when to start the manhunt.
 */
public final class StartManhuntWhen implements Setting<StartManhuntWhen.StartManhuntWhenEnum> {

    /**
     * Must not be null, because getInfo reads its info field directly.
     */
    private StartManhuntWhenEnum value;

    /**
     * Creates a new instance of {@code StartManhuntWhen} with the default value of {@code StartManhuntWhenEnum.COUNTDOWN_FINISHES}.
     */
    public StartManhuntWhen() {
        this.value = StartManhuntWhenEnum.COUNTDOWN_FINISHES;
    }

    /**
     * Creates a new instance of {@code StartManhuntWhen} with the specified value.
     *
     * @param value The value to use.
     */
    public StartManhuntWhen(StartManhuntWhenEnum value) {
        this.value = value;
    }

    @Override
    public StartManhuntWhenEnum get() {
        return value;
    }

    @Override
    public SettingInfo getInfo() {
        // This returns the constant's prebuilt SettingInfo, so no object is built per call.
        return value.info;
    }

    @Override
    public void set(StartManhuntWhenEnum value) {
        this.value = value;
    }

    @Override
    public void setWithString(String value) {
        // The match is exact and case-sensitive: "HUNTED_MOVES" works, "hunted_moves" throws. A
        // null string gives an uncaught NullPointerException.
        try {
            set(StartManhuntWhenEnum.valueOf(value));
        } catch (IllegalArgumentException e) {
            // This swaps valueOf's message for a readable one, without chaining the original.
            throw new IllegalArgumentException("That is not a valid start manhunt when setting!");
        }
    }

    @Override
    public void setToDefault() {
        this.value = StartManhuntWhenEnum.COUNTDOWN_FINISHES;
    }

    public enum StartManhuntWhenEnum {

        /**
         * This option's description refers to the separate Countdown Time setting, which holds the
         * length.
         */
        COUNTDOWN_FINISHES(
            "Countdown Finishes",
            "Starts the manhunt after the countdown set by \"Countdown Time\" finishes."
        ),
        HUNTED_MOVES(
            "Hunted Moves",
            "Starts the manhunt once any hunted moves."
        );

        private final SettingInfo info;

        StartManhuntWhenEnum(String optionName, String optionDescription) {
            // Keep the option strings equal to the constant names, or a listed choice will be
            // rejected by setWithString.
            this.info = new SettingInfo(
                "Start Manhunt When",
                "⚡",
                "Controls when to start the manhunt after /manhunt start is executed.",
                "Manhunt_Settings.start-manhunt-when",
                optionName,
                optionDescription,
                List.of(
                    "COUNTDOWN_FINISHES",
                    "HUNTED_MOVES"
                )
            );
        }
    }

}

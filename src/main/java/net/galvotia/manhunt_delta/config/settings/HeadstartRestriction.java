/*
 * Holds which of three restrictions applies to hunters during the headstart, defaulting to
 * NO_MOVING. Values come in directly as enum constants or as text through setWithString, which
 * accepts only exact constant names. There is no range check: each constant carries a SettingInfo
 * built once in the enum constructor, and getInfo just returns it. All constants share the
 * setting's name, icon, description, key and option list, and differ only in option name and
 * description.
 */
package net.galvotia.manhunt_delta.config.settings;

import java.util.List;

import net.galvotia.manhunt_delta.config.Setting;
import net.galvotia.manhunt_delta.config.SettingInfo;

/**
 * The setting that controls the restriction of the headstart
 */
public final class HeadstartRestriction implements Setting<HeadstartRestriction.HeadstartRestrictionEnum> {

    /**
     * Must not be null, because getInfo reads its info field directly.
     */
    private HeadstartRestrictionEnum value;

    /**
     * Creates a new instance of {@code HeadstartRestriction} with the default value of {@code HeadstartRestrictionEnum.NO_MOVING}.
     */
    public HeadstartRestriction() {
        this.value = HeadstartRestrictionEnum.NO_MOVING;
    }

    /**
     * Creates a new instance of {@code HeadstartRestriction} with the specified value.
     *
     * @param value The value to use.
     */
    public HeadstartRestriction(HeadstartRestrictionEnum value) {
        this.value = value;
    }

    @Override
    public HeadstartRestrictionEnum get() {
        return value;
    }

    @Override
    public SettingInfo getInfo() {
        // This returns the constant's shared SettingInfo instead of building a new one, so equal
        // values yield the same object.
        return value.info;
    }

    @Override
    public void set(HeadstartRestrictionEnum value) {
        this.value = value;
    }

    @Override
    public void setWithString(String value) {
        // valueOf is exact and case-sensitive: "NO_PVP" is accepted, while "no_pvp" or "NO_PVP "
        // throws. A null string throws NullPointerException, which this catch does not handle.
        try {
            set(HeadstartRestrictionEnum.valueOf(value));
        } catch (IllegalArgumentException e) {
            // This replaces valueOf's message with a readable one; the original exception is not
            // attached.
            throw new IllegalArgumentException("That is not a valid headstart restriction!");
        }
    }

    @Override
    public void setToDefault() {
        this.value = HeadstartRestrictionEnum.NO_MOVING;
    }

    public enum HeadstartRestrictionEnum {

        NO_PVP(
            "No PvP",
            "The Hunters cannot directly attack the Hunted, and vice versa."
        ),
        NO_MOVING(
            "No Moving",
            "The hunters will not be able to move."
        ),
        NO_MOVING_AND_BLIND(
            "No Moving and Blindness",
            "The hunters will not be able to move and will be blinded."
        );

        private final SettingInfo info;

        HeadstartRestrictionEnum(String optionName, String optionDescription) {
            // The option list repeats the constant names as strings. A constant added to the enum
            // but not to this list still parses, but is missing from the listed options.
            this.info = new SettingInfo(
                "Headstart Restriction",
                "\uD83D\uDD12",
                "Controls what restrictions are applied to the hunters while in the headstart phase.",
                "Manhunt_Settings.headstart-restriction",
                optionName,
                optionDescription,
                List.of(
                    "NO_PVP",
                    "NO_MOVING",
                    "NO_MOVING_AND_BLIND"
                )
            );
        }
    }

}

/*
 * Holds the win condition for the hunted, defaulting to DEFEAT_ENDER_DRAGON, chosen from four enum
 * constants. Text input goes through setWithString, which accepts only exact constant names via
 * valueOf. Display data is not computed per call: each constant builds its SettingInfo once in the
 * enum constructor, and getInfo returns it. The four constants share the setting's name, icon,
 * description, key and option list, and differ only in option name and description.
 */
package net.galvotia.manhunt_delta.config.settings;

import java.util.List;

import net.galvotia.manhunt_delta.config.Setting;
import net.galvotia.manhunt_delta.config.SettingInfo;

/**
 * The setting that controls the objective of the manhunt.
 */
public final class Objective implements Setting<Objective.ObjectiveEnum> {

    /**
     * Must not be null, because getInfo reads its info field directly.
     */
    private ObjectiveEnum value;

    /**
     * Creates a new instance of {@code Objective} with the default value of {@code ObjectiveEnum.DEFEAT_ENDER_DRAGON}.
     */
    public Objective() {
        this.value = ObjectiveEnum.DEFEAT_ENDER_DRAGON;
    }

    /**
     * Creates a new instance of {@code Objective} with the specified value.
     *
     * @param value The value to use.
     */
    public Objective(ObjectiveEnum value) {
        this.value = value;
    }

    @Override
    public ObjectiveEnum get() {
        return value;
    }

    @Override
    public SettingInfo getInfo() {
        // This returns the constant's prebuilt SettingInfo, so the same value always yields the
        // same object.
        return value.info;
    }

    @Override
    public void set(ObjectiveEnum value) {
        this.value = value;
    }

    @Override
    public void setWithString(String value) {
        // Matching is exact and case-sensitive: "ENTER_END" works, "Enter End" (the display name)
        // throws. A null string raises NullPointerException, which passes through uncaught.
        try {
            set(ObjectiveEnum.valueOf(value));
        } catch (IllegalArgumentException e) {
            // Only the message reaches the caller; the original exception is not chained.
            throw new IllegalArgumentException("That is not a valid objective!");
        }
    }

    @Override
    public void setToDefault() {
        this.value = ObjectiveEnum.DEFEAT_ENDER_DRAGON;
    }

    public enum ObjectiveEnum {

        COLLECT_DIAMONDS(
            "Collect Diamonds",
            "The hunted will win upon collecting diamonds."
        ),
        ENTER_NETHER(
            "Enter Nether",
            "The hunted will win upon entering the Nether."
        ),
        ENTER_END(
            "Enter End",
            "The hunted will win upon entering The End."
        ),
        DEFEAT_ENDER_DRAGON(
            "Defeat Ender Dragon",
            "The hunted will win upon defeating the Ender Dragon."
        );

        private final SettingInfo info;

        ObjectiveEnum(String optionName, String optionDescription) {
            // The option strings must stay equal to the constant names for setWithString to accept
            // every listed choice. Renaming a constant without updating this list leaves a listed
            // option that valueOf rejects.
            this.info = new SettingInfo(
                "Objective",
                "\uD83C\uDFAF",
                "Controls the objective a hunted needs to complete in order for them to win.",
                "Manhunt_Settings.objective",
                optionName,
                optionDescription,
                List.of(
                    "COLLECT_DIAMONDS",
                    "ENTER_NETHER",
                    "ENTER_END",
                    "DEFEAT_ENDER_DRAGON"
                )
            );
        }
    }

}

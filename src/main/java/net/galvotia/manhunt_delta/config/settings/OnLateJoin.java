package net.galvotia.manhunt_delta.config.settings;

import java.util.List;

import net.galvotia.manhunt_delta.config.Setting;
import net.galvotia.manhunt_delta.config.SettingInfo;

/**
 * The setting that controls what to do with players who join the manhunt late.
 */
public final class OnLateJoin implements Setting<OnLateJoin.OnLateJoinEnum> {

    private OnLateJoinEnum value;

    /**
     * Creates a new instance of {@code OnLateJoin} with the default value of {@code OnLateJoinEnum.KICK}.
     */
    public OnLateJoin() {
        this.value = OnLateJoinEnum.KICK;
    }

    /**
     * Creates a new instance of {@code OnLateJoin} with the specified value.
     *
     * @param value The value to use.
     */
    public OnLateJoin(OnLateJoinEnum value) {
        this.value = value;
    }

    @Override
    public OnLateJoinEnum get() {
        return value;
    }

    @Override
    public SettingInfo getInfo() {
        // This returns the info built once for each constant, so value must not be null when this
        // is called.
        return value.info;
    }

    @Override
    public void set(OnLateJoinEnum value) {
        this.value = value;
    }

    @Override
    public void setWithString(String value) {
        // valueOf needs the exact, case-sensitive constant name, such as "ADD_TO_HUNTERS", not
        // "Add to Hunters". A null name throws NullPointerException instead.
        try {
            set(OnLateJoinEnum.valueOf(value));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("That is not a valid on late join setting!");
        }
    }

    @Override
    public void setToDefault() {
        // This must match the default in the no-argument constructor.
        this.value = OnLateJoinEnum.KICK;
    }

    /**
     * Each constant builds its own SettingInfo when the enum loads. A new constant needs its name
     * added to the options list below.
     */
    public enum OnLateJoinEnum {

        KICK(
            "Kick",
            "Kicks the player. Does not affect hunters who disconnected."
        ),
        ADD_TO_HUNTERS(
            "Add to Hunters",
            "Adds the player to the hunters."
        );

        private final SettingInfo info;

        OnLateJoinEnum(String optionName, String optionDescription) {
            this.info = new SettingInfo(
                "On Late Join",
                "\u231B",
                "Controls what happens to a player if they join the manhunt late.",
                "Manhunt_Settings.on-late-join",
                optionName,
                optionDescription,
                List.of(
                    "KICK",
                    "ADD_TO_HUNTERS"
                )
            );
        }
    }

}

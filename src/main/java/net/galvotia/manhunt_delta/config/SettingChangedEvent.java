/*
 * A Bukkit event that ManhuntSettings fires after a setter changes a setting, carrying that
 * setting's SettingInfo. One static HandlerList serves both getHandlerList and getHandlers, as
 * Bukkit's event system requires.
 */
package net.galvotia.manhunt_delta.config;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public final class SettingChangedEvent extends Event {

    private static final HandlerList HANDLER_LIST = new HandlerList();
    private final SettingInfo settingInfo;

    SettingChangedEvent(SettingInfo settingInfo) {

        this.settingInfo = settingInfo;
    }




    public SettingInfo getSettingInfo() {
        return settingInfo;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLER_LIST;
    }
}

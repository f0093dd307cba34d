package net.galvotia.manhunt_delta.config;

import java.util.List;

/// Contains informative fields about a given setting.
public record SettingInfo(
        String name,
        String icon,
        String desc,
        String key,
        String optionName,
        String optionDescription,
        List<String> suggestions
) { }

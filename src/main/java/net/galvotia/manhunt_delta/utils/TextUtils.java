package net.galvotia.manhunt_delta.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/**
 * MiniMessage helpers shared by every message the plugin sends.
 */
public final class TextUtils {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private TextUtils() {
    }

    public static Component parse(String text, TagResolver... tags) {
        return MINI_MESSAGE.deserialize(text, tags);
    }

    /**
     * The value is MiniMessage markup inserted where the tag stands before parsing, so tags inside
     * it, such as <has_have> or a colour, resolve with the other resolvers of the same parse.
     */
    public static TagResolver tag(String key, String value) {
        return Placeholder.parsed(key, value);
    }

    public static TagResolver tag(String key, Component value) {
        return Placeholder.component(key, value);
    }
}

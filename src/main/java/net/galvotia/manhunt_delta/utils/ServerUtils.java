/*
 * Wraps Bukkit and Adventure calls so plugin code can send chat, sounds and titles in one line.
 * Text overloads parse MiniMessage through TextUtils, and sound overloads build a Sound from a key
 * at MASTER volume and pitch 1 unless given. Every sound path ends in the Audience overload.
 */
package net.galvotia.manhunt_delta.utils;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;

/**
 * Sends messages, sounds and titles to the whole server or to one audience.
 */
public final class ServerUtils {

    private ServerUtils() {
    }

    /**
     * Reaches every online player and the console.
     */
    public static void broadcastMessage(Component message) {
        Bukkit.getServer().sendMessage(message);
    }

    public static void broadcastMessage(String message) {
        broadcastMessage(TextUtils.parse(message));
    }

    public static void broadcastSound(String key) {
        broadcastSound(key, 1f, 1f);
    }

    /**
     * Sounds go to an audience built from the players online at the moment of the call, so unlike
     * broadcastMessage the console is not included.
     */
    public static void broadcastSound(String key, float volume, float pitch) {
        broadcastSoundToAudience(Audience.audience(Bukkit.getOnlinePlayers()), key, volume, pitch);
    }

    public static void broadcastSoundToAudience(Audience audience, String key) {
        broadcastSoundToAudience(audience, key, 1f, 1f);
    }

    public static void broadcastSoundToAudience(Audience audience, String key, float volume, float pitch) {
        // Key.key splits a "namespace:value" string, uses the minecraft namespace when none is
        // given, and throws on a malformed key.
        broadcastSoundToAudience(audience, Sound.sound(Key.key(key), Sound.Source.MASTER, volume, pitch));
    }

    public static void broadcastSoundToAudience(Audience audience, Sound sound) {
        audience.playSound(sound);
    }

    public static void broadcastTitle(Title title) {
        Bukkit.getServer().showTitle(title);
    }
}

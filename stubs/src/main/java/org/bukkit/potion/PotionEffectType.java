// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, SLOW_FALLING, RESISTANCE
}

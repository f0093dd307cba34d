// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.potion;

/** A duration of -1 lasts until the effect is removed. */
public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {

    public PotionEffectType getType() {
        return type;
    }
}

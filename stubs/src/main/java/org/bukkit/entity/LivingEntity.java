// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {

    double getHealth();

    void setHealth(double health);

    boolean addPotionEffect(PotionEffect effect);

    PotionEffect getPotionEffect(PotionEffectType type);

    void removePotionEffect(PotionEffectType type);

    boolean clearActivePotionEffects();
}

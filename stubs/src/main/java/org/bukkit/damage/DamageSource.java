// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

/** The entity that caused the damage (a projectile counts for its shooter) and the one that dealt it. */
public interface DamageSource {

    Entity getCausingEntity();
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.enchantments;

public enum Enchantment {
    VANISHING_CURSE
}

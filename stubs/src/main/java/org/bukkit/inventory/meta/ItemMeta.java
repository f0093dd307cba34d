// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends PersistentDataHolder, Cloneable {

    Component customName();

    void customName(Component name);

    List<Component> lore();

    void lore(List<? extends Component> lore);

    Integer getMaxStackSize();

    void setMaxStackSize(Integer max);

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    boolean hasEnchant(Enchantment enchantment);

    void addItemFlags(ItemFlag... flags);

    void setEnchantmentGlintOverride(Boolean override);

    ItemMeta clone();
}

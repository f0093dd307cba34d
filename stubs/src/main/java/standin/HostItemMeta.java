// Part of the stand-in Paper host (see README): the meta of any item; one class serves the compass,
// bundle and firework metas the plug-in asks for.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.persistence.PersistentDataContainer;

public final class HostItemMeta implements CompassMeta, BundleMeta, FireworkMeta {

    private Component customName;
    private List<Component> lore;
    private Integer maxStackSize;
    private Boolean glintOverride;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private HostDataContainer data = new HostDataContainer();
    private Location lodestone;
    private boolean lodestoneTracked = true;
    private List<ItemStack> bundleItems = new ArrayList<>();
    private List<FireworkEffect> effects = new ArrayList<>();

    @Override
    public Component customName() {
        return customName;
    }

    @Override
    public void customName(Component name) {
        customName = name;
    }

    @Override
    public List<Component> lore() {
        return lore;
    }

    @Override
    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    @Override
    public Integer getMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public void setMaxStackSize(Integer max) {
        maxStackSize = max;
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level is always stored and ignoreLevelRestriction is ignored here, whereas Bukkit
        // refuses a level outside the enchantment's range unless that flag is set, and then
        // returns false.
        return !Integer.valueOf(level).equals(enchants.put(enchantment, level));
    }

    @Override
    public boolean hasEnchant(Enchantment enchantment) {
        return enchants.containsKey(enchantment);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public void setEnchantmentGlintOverride(Boolean override) {
        glintOverride = override;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public Location getLodestone() {
        return lodestone == null ? null : lodestone.clone();
    }

    @Override
    public void setLodestone(Location location) {
        lodestone = location == null ? null : location.clone();
    }

    @Override
    public void setLodestoneTracked(boolean tracked) {
        lodestoneTracked = tracked;
    }

    @Override
    public List<ItemStack> getItems() {
        return bundleItems.stream().map(ItemStack::clone).toList();
    }

    @Override
    public void setItems(List<ItemStack> items) {
        bundleItems = new ArrayList<>();
        if (items != null) items.forEach(this::addItem);
    }

    @Override
    public void addItem(ItemStack item) {
        bundleItems.add(item.clone());
    }

    @Override
    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    @Override
    public HostItemMeta clone() {
        try {
            HostItemMeta copy = (HostItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.data = data.copy();
            copy.setLodestone(lodestone);
            copy.setItems(bundleItems);
            copy.effects = new ArrayList<>(effects);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

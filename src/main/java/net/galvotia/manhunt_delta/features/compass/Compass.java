/*
 * Builds one tracking compass template when the class loads and hands out clones of it. isCompass
 * recognises those clones by item type plus a string tag in the persistent data container.
 * updateCompassLocation retargets a stack by writing a lodestone position into its meta, so
 * callers must pass the stack actually held in an inventory.
 */
package net.galvotia.manhunt_delta.features.compass;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.galvotia.manhunt_delta.utils.TextUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public final class Compass {

	@NotNull
	private static final NamespacedKey ITEM_KEY = NamespacedKey.fromString("manhunt_delta:item");

	/**
	 * Built once; getCompass clones it, so a lodestone set on a handed-out stack never reaches
	 * this template.
	 */
	private static final ItemStack COMPASS = createCompass();

	private Compass() {
	}

	private static ItemStack createCompass() {
		ItemStack compass = new ItemStack(Material.COMPASS, 1);
		compass.editMeta(CompassMeta.class, meta -> {
			meta.customName(TextUtils.parse("<!i><green>Tracking Compass"));
			meta.lore(List.of(
					TextUtils.parse("<!i><gray>This compass points towards your"),
					TextUtils.parse("<!i><gray>targeted <dark_red>Hunted<gray>. <yellow>Right-click <gray>to"),
					TextUtils.parse("<!i><gray>change your target!"),
					Component.empty(),
					TextUtils.parse("<!i><gray>If your target is in a different"),
					TextUtils.parse("<!i><gray>dimension, this will point to their last"),
					TextUtils.parse("<!i><gray>location in your dimension (if any).")
			));
			meta.setMaxStackSize(1);
			// This tag, not the name or lore, is what isCompass checks, so a renamed compass still
			// counts.
			meta.getPersistentDataContainer().set(ITEM_KEY, PersistentDataType.STRING, "tracking_compass");
			meta.addEnchant(Enchantment.VANISHING_CURSE, 1, false);
			meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			meta.setEnchantmentGlintOverride(false);
			// Without this the compass would need a real lodestone block at the target to keep
			// pointing.
			meta.setLodestoneTracked(false);
		});
		return compass;
	}

	public static boolean isCompass(ItemStack item) {
		if (item == null || item.isEmpty() || item.getType() != Material.COMPASS) {
			return false;
		}
		return "tracking_compass".equals(item.getPersistentDataContainer().get(ITEM_KEY, PersistentDataType.STRING));
	}

	public static ItemStack getCompass() {
		return COMPASS.clone();
	}

	public static void updateCompassLocation(ItemStack compass, Location location) {
		compass.editMeta(CompassMeta.class, meta -> meta.setLodestone(location));
	}

}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

public interface Tag<T> {

    Tag<Material> ITEMS_BUNDLES = material -> material == Material.BUNDLE;

    boolean isTagged(T item);
}

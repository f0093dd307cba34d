// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.persistence;

public interface PersistentDataHolder {

    PersistentDataContainer getPersistentDataContainer();
}

// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {

    Material getType();
}

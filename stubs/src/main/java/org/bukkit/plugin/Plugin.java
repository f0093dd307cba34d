// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {

    String getName();

    Logger getLogger();
}

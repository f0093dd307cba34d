// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
// The stand-in's plugin manager keeps every registration itself, so this list holds nothing.
package org.bukkit.event;

public class HandlerList {
}

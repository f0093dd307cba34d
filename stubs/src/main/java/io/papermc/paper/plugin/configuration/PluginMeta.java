// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {

    String getName();

    String getVersion();
}

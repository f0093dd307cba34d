// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    private boolean parseComments;

    public YamlConfigurationOptions parseComments(boolean value) {
        parseComments = value;
        return this;
    }
}

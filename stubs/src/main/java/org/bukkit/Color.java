// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

public record Color(int rgb) {

    public static final Color RED = new Color(0xFF0000);
    public static final Color LIME = new Color(0x00FF00);
    public static final Color YELLOW = new Color(0xFFFF00);
}

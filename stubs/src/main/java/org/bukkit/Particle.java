// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

public enum Particle {
    FLAME, DUST, ITEM, SMOKE;

    public record DustOptions(Color color, float size) {
    }
}

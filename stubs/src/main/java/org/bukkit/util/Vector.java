// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

public class Vector {

    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }
}

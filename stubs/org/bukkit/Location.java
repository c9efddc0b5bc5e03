// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Unlike Bukkit's Location, this class has no yaw or pitch, so clone and toString carry only the
 * world and x, y, z.
 */
public class Location implements Cloneable {

    private World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Block getBlock() { return world.getBlockAt(this); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }

    @Override
    public Location clone() { return new Location(world, x, y, z); }

    @Override
    public String toString() { return "Location{" + (world == null ? null : world.getName()) + "," + x + "," + y + "," + z + "}"; }
}

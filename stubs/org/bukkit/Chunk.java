// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

/**
 * A constructible class here, whereas Bukkit's Chunk is an interface the server supplies.
 */
public class Chunk {

    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }

    public Entity[] getEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : world.getEntities()) {
            Location l = e.getLocation();
            if (l.getBlockX() >> 4 == x && l.getBlockZ() >> 4 == z) out.add(e);
        }
        return out.toArray(new Entity[0]);
    }
}

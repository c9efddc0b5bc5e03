// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

/** An entity explodes; the blocks left in blockList() are destroyed. */
public class EntityExplodeEvent extends CancellableEvent {

    private final Entity entity;
    private final Location location;
    private final List<Block> blocks;
    private final float yield;

    public EntityExplodeEvent(Entity entity, Location location, List<Block> blocks, float yield) {
        this.entity = entity;
        this.location = location;
        this.blocks = blocks;
        this.yield = yield;
    }

    public Entity getEntity() { return entity; }
    public Location getLocation() { return location; }
    public List<Block> blockList() { return blocks; }
    public float getYield() { return yield; }
}

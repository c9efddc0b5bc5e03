// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

/** A spawner block is about to add a mob to the world. */
public class SpawnerSpawnEvent extends CancellableEvent {

    private final Entity entity;
    private final CreatureSpawner spawner;

    public SpawnerSpawnEvent(Entity entity, CreatureSpawner spawner) {
        this.entity = entity;
        this.spawner = spawner;
    }

    public Entity getEntity() { return entity; }
    public CreatureSpawner getSpawner() { return spawner; }
    public Location getLocation() { return entity.getLocation(); }
}

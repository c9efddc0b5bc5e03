// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event.entity;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.event.CancellableEvent;

/** A spawner block is about to add a mob to the world. */
public class SpawnerSpawnEvent extends CancellableEvent {

    private final CreatureSpawner spawner;

    public SpawnerSpawnEvent(CreatureSpawner spawner) { this.spawner = spawner; }

    public CreatureSpawner getSpawner() { return spawner; }
}

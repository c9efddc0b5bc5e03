package dev.dradavia.epicspawner.listeners;

import dev.dradavia.epicspawner.EpicSpawner;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.SpawnerSpawnEvent;

/**
 * EpicSpawner blocks spawn only through SpawnerManager's own cycle, so their vanilla spawning is
 * cancelled. Unregistered vanilla spawners are left alone.
 */
public class SpawnListener implements Listener {

    private final EpicSpawner plugin;

    public SpawnListener(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSpawnerSpawn(SpawnerSpawnEvent event) {
        if (event.getSpawner() == null) return;
        if (plugin.getSpawnerManager().getAt(event.getSpawner().getBlock()) != null) {
            event.setCancelled(true);
        }
    }
}

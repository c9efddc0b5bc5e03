/*
 * Keeps holograms in step with chunk loading: when a chunk loads, the hologram of each stored
 * spawner inside it is updated, and when the chunk unloads, those holograms are removed. A spawner
 * belongs to the chunk when its world name matches and its block x and z, shifted right by 4,
 * equal the chunk coordinates.
 */
package dev.dradavia.epicspawner.listeners;

import dev.dradavia.epicspawner.EpicSpawner;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkListener implements Listener {

    private final EpicSpawner plugin;

    public ChunkListener(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkLoad(ChunkLoadEvent event) {
        // Refresh holograms of stored spawners in this chunk
        Bukkit.getScheduler().runTask(plugin, () -> {
            // The shift floors a division by 16, so x = 37 gives chunk 2 and x = -1 gives chunk
            // -1; updates run in a task on a later tick, not during the load event.
            plugin.getSpawnerManager().getAll().stream()
                  .filter(s -> s.getWorldName().equals(event.getWorld().getName()))
                  .filter(s -> (s.getX() >> 4) == event.getChunk().getX() && (s.getZ() >> 4) == event.getChunk().getZ())
                  .forEach(plugin.getHologramManager()::update);
        });
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkUnload(ChunkUnloadEvent event) {
        // Removal runs at once, inside the unload event.
        plugin.getSpawnerManager().getAll().stream()
              .filter(s -> s.getWorldName().equals(event.getWorld().getName()))
              .filter(s -> (s.getX() >> 4) == event.getChunk().getX() && (s.getZ() >> 4) == event.getChunk().getZ())
              .forEach(plugin.getHologramManager()::remove);
    }
}

/*
 * Handles explosions that would destroy spawner blocks, in one of two modes chosen by config. With
 * explosion prevention on, spawner blocks are taken out of the blast list so they survive.
 * Otherwise each spawner block in the list that has a registered stack has that stack removed from
 * the SpawnerManager.
 */
package dev.dradavia.epicspawner.listeners;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.SpawnerStack;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Explosiones: with drop.prevent-explosions spawner blocks survive; otherwise a destroyed
 * EpicSpawner loses its stored stack with the block.
 */
public class EntityListener implements Listener {

    private final EpicSpawner plugin;

    public EntityListener(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled skips blasts that were already cancelled, so no stack is removed for a block
     * that stays in place.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onExplode(EntityExplodeEvent event) {
        if (plugin.getConfigManager().isPreventExplosions()) {
            event.blockList().removeIf(b -> b.getType() == Material.SPAWNER);
            return;
        }
        for (Block b : event.blockList()) {
            if (b.getType() != Material.SPAWNER) continue;
            // A vanilla spawner has no registered stack here, so it is skipped and only destroyed.
            SpawnerStack s = plugin.getSpawnerManager().getAt(b);
            if (s != null) plugin.getSpawnerManager().removeStack(s);
        }
    }
}

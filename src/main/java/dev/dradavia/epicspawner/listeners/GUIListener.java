package dev.dradavia.epicspawner.listeners;

import dev.dradavia.epicspawner.EpicSpawner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.InventoryView;

/**
 * Camino de los clicks de los menús. While a player has a menu open every click is cancelled and
 * handed to GUIRegistry.handleClick.
 */
public class GUIListener implements Listener {

    private final EpicSpawner plugin;
    /**
     * Players with a menu open, each with the view that was open when the menu was opened. Opening
     * a menu closes that older view after the new handler is stored, and its close event must not
     * release the new menu.
     */
    private final Map<UUID, InventoryView> open = new HashMap<>();

    public GUIListener(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        open.put(player.getUniqueId(), player.getOpenInventory());
    }

    public void close(Player player) {
        open.remove(player.getUniqueId());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!open.containsKey(player.getUniqueId())) return;
        // Cancelled before the handler runs, so no item ever leaves a menu.
        event.setCancelled(true);
        plugin.getGuiRegistry().handleClick(player, event);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        if (!open.containsKey(player.getUniqueId())) return;
        // The view being replaced by a new menu: the new menu stays registered.
        InventoryView replaced = open.get(player.getUniqueId());
        if (replaced != null && replaced == event.getView()) {
            open.put(player.getUniqueId(), null);
            return;
        }
        plugin.getGuiRegistry().close(player);
    }
}

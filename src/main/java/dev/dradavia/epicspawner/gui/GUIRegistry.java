/*
 * Keeps one click handler per player, keyed by UUID, for whichever menu that player has open, and
 * hands out new menu objects. open stores the handler, tells the plugin's GUI listener, then shows
 * the inventory. close drops the handler and tells the listener. handleClick runs the stored
 * handler for the clicking player. Opening a second menu replaces the first handler, since the map
 * holds one entry per player.
 */
package dev.dradavia.epicspawner.gui;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.gui.menu.MainMenu;
import dev.dradavia.epicspawner.gui.menu.SellMenu;
import dev.dradavia.epicspawner.gui.menu.ShopMenu;
import dev.dradavia.epicspawner.gui.menu.SpawnerInfoMenu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class GUIRegistry {

    private final EpicSpawner plugin;
    private final Map<UUID, Consumer<InventoryClickEvent>> open = new HashMap<>();

    public GUIRegistry(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, Inventory inv, Consumer<InventoryClickEvent> handler) {
        // The handler is stored before the inventory is shown, so it is already in place for any
        // click on the new view.
        open.put(player.getUniqueId(), handler);
        plugin.getGuiListener().open(player);
        player.openInventory(inv);
    }

    public void close(Player player) {
        open.remove(player.getUniqueId());
        plugin.getGuiListener().close(player);
    }

    /**
     * A handler that throws has its stack trace printed and is not rethrown, so one broken menu
     * cannot break click handling; the return value is null on every path.
     */
    public String handleClick(Player player, InventoryClickEvent event) {
        Consumer<InventoryClickEvent> h = open.get(player.getUniqueId());
        if (h != null) {
            try {
                h.accept(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isOpen(Player player) {
        return open.containsKey(player.getUniqueId());
    }

    public MainMenu mainMenu() {
        return new MainMenu(plugin);
    }

    public ShopMenu shopMenu() {
        return new ShopMenu(plugin);
    }

    public SellMenu sellMenu() {
        return new SellMenu(plugin);
    }

    public SpawnerInfoMenu infoMenu() {
        return new SpawnerInfoMenu(plugin);
    }
}

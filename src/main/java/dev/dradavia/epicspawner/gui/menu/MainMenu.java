/*
 * Builds a three-row main menu over a grey filler, with buy, sell and information buttons, and
 * registers its click handler through the GUI registry. The buy and sell buttons drop the current
 * registration and open page 1 of the shop or sell menu. The information button only sends chat
 * lines: the plugin version, the total spawner count and the current TPS.
 */
package dev.dradavia.epicspawner.gui.menu;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.utils.ItemUtil;

import java.util.Arrays;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class MainMenu {

    private final EpicSpawner plugin;

    public MainMenu(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // A 27-slot chest view whose title is translated for this player; a null translation
        // becomes an empty title instead of failing.
        Inventory inv = Bukkit.createInventory(null, 9 * 3, color(plugin.getLanguageManager().tr(player, "gui-main-title")));

        Material filler = Material.GRAY_STAINED_GLASS_PANE;
        // Every slot gets a filler pane first, so the three buttons set afterwards overwrite only
        // their own slots.
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, ItemUtil.fillBlank(filler));
        }

        inv.setItem(11, ItemUtil.build(Material.CHEST, 1, plugin.getLanguageManager().tr(player, "button-buy"),
                Arrays.asList("&7Abre la tienda de", "&7spawners.", "", "&eClick para abrir"), false));

        inv.setItem(13, ItemUtil.build(Material.EMERALD, 1, plugin.getLanguageManager().tr(player, "button-sell"),
                Arrays.asList("&7Vende los spawners", "&7que tienes en la mano.", "", "&eClick para vender"), false));

        inv.setItem(15, ItemUtil.build(Material.BOOK, 1, "&bInformación",
                Arrays.asList("&7Muestra ayuda sobre", "&7el plugin.", "", "&eClick para ver"), false));

        Consumer<InventoryClickEvent> handler = e -> {
            // Raw slots 0 to 26 belong to this chest, so clicks in the player's own inventory (raw
            // 27 and up) match no button.
            int slot = e.getRawSlot();
            if (slot == 11) {
                // Closing first removes this handler, so the next menu's open registers its own
                // handler in its place.
                plugin.getGuiRegistry().close(player);
                plugin.getGuiRegistry().shopMenu().open(player, 1);
            } else if (slot == 13) {
                plugin.getGuiRegistry().close(player);
                plugin.getGuiRegistry().sellMenu().open(player, 1);
            } else if (slot == 15) {
                player.sendMessage(plugin.getLanguageManager().tr(player, "info-header"));
                player.sendMessage(plugin.getLanguageManager().tr(player, "info-version", "version", plugin.getDescription().getVersion()));
                player.sendMessage(plugin.getLanguageManager().tr(player, "info-spawners", "count", plugin.getSpawnerManager().getAll().size()));
                // The TPS is rounded to two decimals, e.g. 19.8765 becomes "19.88".
                player.sendMessage(plugin.getLanguageManager().tr(player, "info-tps", "tps", String.format("%.2f", plugin.getPerformanceManager().getTps())));
            }
        };

        plugin.getGuiRegistry().open(player, inv, handler);
    }

    /**
     * Turns '&' colour codes into section-sign codes, and maps null to an empty string.
     */
    private String color(String s) {
        return s == null ? "" : ChatColor.translateAlternateColorCodes('&', s);
    }
}

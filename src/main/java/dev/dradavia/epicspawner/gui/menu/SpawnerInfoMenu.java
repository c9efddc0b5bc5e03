/*
 * Shows one spawner type's details in a three-row chest: name, rarity, stars, description and buy
 * and sell prices, all taken from the type's definition and the price config. Buttons send the
 * player to the shop, send a toggle message, or close the view. Nothing is shown or registered
 * when the type has no definition.
 */
package dev.dradavia.epicspawner.gui.menu;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.SpawnerDefinition;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.utils.ItemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class SpawnerInfoMenu {

    private final EpicSpawner plugin;

    public SpawnerInfoMenu(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, EntityType type) {
        SpawnerDefinition def = plugin.getSpawnerConfigManager().getDefinition(type);
        // Without a definition there is nothing to show, so no inventory is opened and no handler
        // is registered.
        if (def == null) return;
        Inventory inv = Bukkit.createInventory(null, 9 * 3, color(plugin.getLanguageManager().tr(player, "gui-info-title")));
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, ItemUtil.fillBlank(Material.GRAY_STAINED_GLASS_PANE));
        List<String> lore = new ArrayList<>();
        lore.add(plugin.getLanguageManager().tr(player, "info-type", "type", def.getCustomName()));
        // tr takes the key followed by name and value pairs that fill its placeholders, here the
        // rarity colour and name.
        lore.add(plugin.getLanguageManager().tr(player, "info-rarity", "color", SpawnerItemFactory.getRarityColor(def.getRarity()), "rarity", def.getRarity().name()));
        lore.add(plugin.getLanguageManager().tr(player, "info-stars", "color", SpawnerItemFactory.getRarityColor(def.getRarity()), "stars", "✪".repeat(def.getStars())));
        lore.add("&8");
        lore.add(plugin.getLanguageManager().tr(player, "info-description-title"));
        // The description lines are run through ItemUtil.color, unlike the '&8' spacer lines added
        // directly.
        lore.addAll(ItemUtil.color(def.getDescription()));
        lore.add("&8");
        lore.add(plugin.getLanguageManager().tr(player, "info-buy-price", "price", (int) plugin.getPriceConfigManager().computeBuyPrice(type, def.getRarity())));
        // The sell price is for a single item, the same figure the sell menu shows per unit.
        lore.add(plugin.getLanguageManager().tr(player, "info-sell-price", "price", (int) plugin.getPriceConfigManager().computeSellPrice(type, def.getRarity(), 1)));
        inv.setItem(13, ItemUtil.build(Material.SPAWNER, 1, "&b&l" + def.getCustomName(), lore, true));
        inv.setItem(11, ItemUtil.build(Material.EMERALD, 1, plugin.getLanguageManager().tr(player, "button-buy"), new ArrayList<>(), false));
        inv.setItem(15, ItemUtil.build(Material.REDSTONE, 1, plugin.getLanguageManager().tr(player, "button-toggle"), new ArrayList<>(), false));
        inv.setItem(22, ItemUtil.build(Material.ARROW, 1, plugin.getLanguageManager().tr(player, "button-back"), new ArrayList<>(), false));
        Consumer<InventoryClickEvent> handler = e -> {
            int slot = e.getRawSlot();
            // Back closes the view outright rather than opening another menu.
            if (slot == 22) {
                player.closeInventory();
                return;
            }
            // Buy opens page 1 of the full shop, not an entry for this type.
            if (slot == 11) {
                plugin.getGuiRegistry().close(player);
                plugin.getGuiRegistry().shopMenu().open(player, 1);
            } else if (slot == 15) {
                // Toggle only sends the success message; this handler changes no spawner state.
                player.sendMessage(plugin.getLanguageManager().tr(player, "toggle-success"));
            }
        };
        plugin.getGuiRegistry().open(player, inv, handler);
    }

    /**
     * Turns '&' colour codes into section-sign codes, and maps a null title to an empty string.
     */
    private String color(String s) {
        return s == null ? "" : ChatColor.translateAlternateColorCodes('&', s);
    }
}

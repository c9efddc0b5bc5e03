/*
 * Shows every enabled spawner definition for sale, 28 to a page in a six-row chest, with buy and
 * sell prices from the price config. A click on a content slot is mapped back to a definition
 * through the same slot array and page, and the click type chooses 1, 16 or 64 items. attemptBuy
 * caps the amount, checks and withdraws money through the Vault hook, then gives one spawner item
 * per purchase. The page buttons rebuild the menu on the next or previous page.
 */
package dev.dradavia.epicspawner.gui.menu;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.SpawnerDefinition;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.utils.ItemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ShopMenu {

    private final EpicSpawner plugin;

    /**
     * Equals CONTENT_SLOTS.length, so a full page fills every content slot.
     */
    private static final int ITEMS_PER_PAGE = 28;
    /**
     * Rows two to five of the chest, seven inner slots each.
     */
    private static final int[] CONTENT_SLOTS = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34,37,38,39,40,41,42,43};

    public ShopMenu(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, int page) {
        List<SpawnerDefinition> defs = new ArrayList<>(plugin.getSpawnerConfigManager().getEnabled());
        // Ceiling division with a floor of 1, e.g. 57 definitions give (57 + 27) / 28 = 3 pages.
        int pages = Math.max(1, (defs.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE);
        if (page < 1) page = 1;
        if (page > pages) page = pages;
        Inventory inv = Bukkit.createInventory(null, 9 * 6, color(plugin.getLanguageManager().tr(player, "gui-shop-title")) + " §7" + page + "/" + pages);
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, ItemUtil.fillBlank(Material.GRAY_STAINED_GLASS_PANE));
        int start = (page - 1) * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, defs.size());
        int idx = 0;
        for (int i = start; i < end; i++) {
            SpawnerDefinition def = defs.get(i);
            if (idx >= CONTENT_SLOTS.length) break;
            int slot = CONTENT_SLOTS[idx++];
            double priceBuy = plugin.getPriceConfigManager().computeBuyPrice(def.getType(), def.getRarity());
            List<String> lore = new ArrayList<>();
            lore.add("&8&m----------------------------");
            lore.add("&fTipo: &b" + def.getCustomName());
            lore.add("&fRareza: " + SpawnerItemFactory.getRarityColor(def.getRarity()) + def.getRarity().name() + " " + "✪".repeat(def.getStars()));
            lore.add("&fCategoría: &7" + def.getCategory());
            lore.add("&8");
            lore.addAll(def.getDescription());
            lore.add("&8");
            lore.add("&fPrecio (1x): &6" + (int) priceBuy + "$");
            lore.add("&8");
            lore.add("&aClick izquierdo: &fComprar 1x");
            lore.add("&aClick derecho: &fComprar 16x");
            lore.add("&aShift+Click: &fComprar 64x");
            lore.add("&8&m----------------------------");
            inv.setItem(slot, ItemUtil.build(Material.SPAWNER, 1, "&b&l" + def.getCustomName(), lore, false));
        }
        // The lore page numbers are clamped, e.g. on page 1 the previous button shows "Página 1".
        inv.setItem(45, ItemUtil.build(Material.ARROW, 1, "&7Página anterior", Arrays.asList("&7Página " + Math.max(1, page - 1)), false));
        inv.setItem(49, ItemUtil.build(Material.BARRIER, 1, "&4Cerrar", new ArrayList<>(), false));
        inv.setItem(53, ItemUtil.build(Material.ARROW, 1, "&7Página siguiente", Arrays.asList("&7Página " + Math.min(pages, page + 1)), false));
        int finalPage = page;
        Consumer<InventoryClickEvent> handler = e -> {
            int slot = e.getRawSlot();
            if (slot == 45) {
                plugin.getGuiRegistry().close(player);
                // finalPage - 1 can be 0 here; open clamps it back to 1.
                open(player, finalPage - 1);
                return;
            }
            if (slot == 53) {
                plugin.getGuiRegistry().close(player);
                open(player, finalPage + 1);
                return;
            }
            if (slot == 49) {
                player.closeInventory();
                return;
            }
            int cidx = indexOf(CONTENT_SLOTS, slot);
            if (cidx < 0) return;
            int spIndex = (finalPage - 1) * ITEMS_PER_PAGE + cidx;
            if (spIndex < 0 || spIndex >= defs.size()) return;
            SpawnerDefinition def = defs.get(spIndex);
            EntityType type = def.getType();
            int amount = 1;
            // Later checks override earlier ones: a shift right click first sets 16 and then 64.
            if (e.isRightClick()) amount = 16;
            if (e.isShiftClick()) amount = 64;
            // Catches shift left clicks by the click type's name containing "SHIFT", also giving
            // 64.
            if (e.getClick().toString().contains("SHIFT") && e.isLeftClick()) amount = 64;
            attemptBuy(player, type, amount, def);
        };
        plugin.getGuiRegistry().open(player, inv, handler);
    }

    private void attemptBuy(Player player, EntityType type, int amount, SpawnerDefinition def) {
        // Caps the amount at the configured maximum, e.g. a 64 shift click with a maximum of 32
        // buys 32.
        if (amount > plugin.getConfigManager().getMaxBuyAmount()) amount = plugin.getConfigManager().getMaxBuyAmount();
        double unit = plugin.getPriceConfigManager().computeBuyPrice(type, def.getRarity());
        // The total is the unit price times the capped amount, e.g. 250 × 16 = 4000.
        double total = unit * amount;
        // No money is taken and no items are given unless the player can afford the full total.
        if (!plugin.getVaultHook().has(player, total)) {
            if (plugin.getConfigManager().isMessageOnNoMoney()) player.sendMessage(plugin.getLanguageManager().tr(player, "buy-failed"));
            playSound(player, "deny");
            return;
        }
        plugin.getVaultHook().withdraw(player, total);
        for (int i = 0; i < amount; i++) {
            // One addItem call per spawner, each a single item. What doesn't fit is dropped at the
            // player's feet, so no paid spawner is lost.
            for (ItemStack left : player.getInventory().addItem(new ItemStack[]{SpawnerItemFactory.create(type, 1)}).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), left);
            }
        }
        playSound(player, "buy");
        // The message shows the capped amount and the truncated total that was charged.
        player.sendMessage(plugin.getLanguageManager().tr(player, "buy-success", "amount", amount, "name", def.getCustomName(), "price", (int) total));
    }

    /**
     * Plays the configured sound for the key; a disabled setting, an empty name or an unknown
     * Sound name is silently skipped.
     */
    private void playSound(Player player, String path) {
        if (!plugin.getConfigManager().isSoundsEnabled()) return;
        try {
            String name = plugin.getConfigManager().getSound(path);
            if (name == null || name.isEmpty()) return;
            Sound sound = Sound.valueOf(name);
            player.playSound(player.getLocation(), sound, 1f, 1f);
        } catch (Exception ignored) {}
    }

    /**
     * Returns -1 for border, filler or button slots, which makes the handler ignore the click.
     */
    private int indexOf(int[] arr, int val) {
        for (int i = 0; i < arr.length; i++) if (arr[i] == val) return i;
        return -1;
    }

    private String color(String s) {
        return s == null ? "" : ChatColor.translateAlternateColorCodes('&', s);
    }
}

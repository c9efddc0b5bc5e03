/*
 * Lists the spawner stacks the player owns, 28 to a page in a 54-slot chest, and sells them on
 * click. The handler turns the clicked slot back into a list index using the same slot array and
 * page number, then pays through the Vault hook and shrinks the stack or removes it. After a sale
 * the page is rebuilt from fresh data, so the counts and prices shown stay current. The handler
 * reads the copied list taken when the page was drawn.
 */
package dev.dradavia.epicspawner.gui.menu;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.SpawnerDefinition;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.models.SpawnerStack;
import dev.dradavia.epicspawner.utils.ItemUtil;

import java.util.ArrayList;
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

public class SellMenu {

    private final EpicSpawner plugin;
    private final MainMenu mainMenu;

    public SellMenu(EpicSpawner plugin) {
        this.plugin = plugin;
        this.mainMenu = new MainMenu(plugin);
    }

    public void open(Player player, int page) {
        // A copy of the owner's stacks; the click handler indexes into this same copy, so its
        // order has to match the drawn page.
        List<SpawnerStack> spawners = new ArrayList<>(plugin.getSpawnerManager().getSpawnersByOwner(player.getUniqueId()));
        int perPage = 28;
        // Ceiling division, e.g. 29 stacks give (29 + 27) / 28 = 2 pages; with no stacks the
        // result is still 1 page.
        int pages = Math.max(1, (spawners.size() + perPage - 1) / perPage);
        // The page buttons pass finalPage - 1 and + 1 unchecked, so these clamps keep the page in
        // 1..pages, e.g. page 0 becomes 1.
        if (page < 1) page = 1;
        if (page > pages) page = pages;
        Inventory inv = Bukkit.createInventory(null, 54, color(plugin.getLanguageManager().tr(player, "gui-sell-title")) + " §7" + page + "/" + pages);
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, ItemUtil.fillBlank(Material.GRAY_STAINED_GLASS_PANE));
        int start = (page - 1) * perPage;
        int end = Math.min(start + perPage, spawners.size());
        // The inner seven slots of rows two to five, 28 in all, matching perPage; the handler uses
        // the same array.
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34,37,38,39,40,41,42,43};
        int si = 0;
        // The loop update runs after a continue too, so si stays equal to i - start and each stack
        // keeps its slot; a skipped stack leaves filler where it would have been.
        for (int i = start; i < end && si < slots.length; i++, si++) {
            SpawnerStack stack = spawners.get(i);
            EntityType type;
            try {
                // valueOf throws for a name with no matching EntityType, and that stack is left
                // out of the page.
                type = EntityType.valueOf(stack.getEntityTypeName());
            } catch (Exception ex) {
                continue;
            }
            SpawnerDefinition def = plugin.getSpawnerConfigManager().getDefinition(type);
            if (def == null) continue;
            double price = plugin.getPriceConfigManager().computeSellPrice(type, def.getRarity(), 1);
            List<String> lore = new ArrayList<>();
            lore.add("&8&m----------------------------");
            lore.add("&fTipo: &b" + def.getCustomName());
            lore.add("&fRareza: " + SpawnerItemFactory.getRarityColor(def.getRarity()) + def.getRarity().name() + " " + "✪".repeat(def.getStars()));
            lore.add("&fStack actual: &e" + stack.getStack());
            lore.add("&fEstado: " + (stack.isEnabled() ? "&aActivo" : "&cDesactivado"));
            lore.add("&8");
            // The cast truncates, e.g. 12.9 shows as 12$.
            lore.add("&fPrecio de venta (1x): &6" + (int) price + "$");
            // The total is the one-item price times the stack, e.g. 150.0 × 3 = 450$, which can
            // differ from what computeSellPrice returns for the full amount at sale time.
            lore.add("&fPrecio total: &6" + (int) (price * stack.getStack()) + "$");
            lore.add("&8");
            lore.add("&cClick izquierdo: &fVender 1x");
            lore.add("&cClick derecho: &fVender todo el stack");
            lore.add("&cShift+Click: &fVender y eliminar");
            lore.add("&8&m----------------------------");
            inv.setItem(slots[si], ItemUtil.build(Material.SPAWNER, 1, "&c&lVender &8- &b" + def.getCustomName(), lore, false));
        }
        inv.setItem(45, ItemUtil.build(Material.ARROW, 1, "&7Página anterior", new ArrayList<>(), false));
        inv.setItem(49, ItemUtil.build(Material.BARRIER, 1, "&4Cerrar", new ArrayList<>(), false));
        inv.setItem(53, ItemUtil.build(Material.ARROW, 1, "&7Página siguiente", new ArrayList<>(), false));
        int finalPage = page;
        Consumer<InventoryClickEvent> handler = e -> {
            int slot = e.getRawSlot();
            if (slot == 45) {
                plugin.getGuiRegistry().close(player);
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
            int idx = indexOf(slots, slot);
            if (idx >= 0) {
                // Maps the slot back to the list, e.g. page 2, slot 19 (position 7) gives 28 + 7 =
                // 35.
                int spIndex = (finalPage - 1) * perPage + idx;
                if (spIndex >= 0 && spIndex < spawners.size()) {
                    SpawnerStack stack = spawners.get(spIndex);
                    EntityType type;
                    try {
                        type = EntityType.valueOf(stack.getEntityTypeName());
                    } catch (Exception x) {
                        return;
                    }
                    SpawnerDefinition def = plugin.getSpawnerConfigManager().getDefinition(type);
                    if (def == null) return;
                    // A left click sells 1; a right or shift click sells the whole stack; the min
                    // keeps the amount within the current stack.
                    int amount = 1;
                    if (e.isRightClick()) amount = stack.getStack();
                    if (e.isShiftClick()) amount = stack.getStack();
                    amount = Math.min(amount, stack.getStack());
                    // The price comes from computeSellPrice for the whole amount, not as a unit
                    // price multiplied here.
                    double total = plugin.getPriceConfigManager().computeSellPrice(type, def.getRarity(), amount);
                    plugin.getVaultHook().deposit(player, total);
                    stack.setStack(stack.getStack() - amount);
                    // A stack that reaches zero is removed through the spawner manager rather than
                    // kept with a count of 0.
                    if (stack.getStack() <= 0) {
                        plugin.getSpawnerManager().removeStack(stack);
                    }
                    playSound(player, "sell");
                    player.sendMessage(plugin.getLanguageManager().tr(player, "sell-success", "amount", amount, "name", def.getCustomName(), "price", (int) total));
                    plugin.getGuiRegistry().close(player);
                    // Reopening the same page reloads the owner's stacks, so the sold items
                    // disappear or show their new count.
                    open(player, finalPage);
                }
            }
        };
        plugin.getGuiRegistry().open(player, inv, handler);
    }

    /**
     * Looks up the configured sound for a key and plays it at full volume and normal pitch; a
     * disabled setting, an empty name or a name Sound.valueOf does not know plays nothing.
     */
    private void playSound(Player player, String path) {
        if (!plugin.getConfigManager().isSoundsEnabled()) return;
        try {
            String name = plugin.getConfigManager().getSound(path);
            if (name == null || name.isEmpty()) return;
            Sound sound = Sound.valueOf(name);
            player.playSound(player.getLocation(), sound, 1f, 1f);
        } catch (Exception ignored) {
        }
    }

    /**
     * Linear search that returns -1 for any slot not in the content array, such as the filler
     * border.
     */
    private int indexOf(int[] arr, int v) {
        for (int i = 0; i < arr.length; i++) if (arr[i] == v) return i;
        return -1;
    }

    private String color(String s) {
        return s == null ? "" : ChatColor.translateAlternateColorCodes('&', s);
    }
}

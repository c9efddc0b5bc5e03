/*
 * Clicks slots in the shop, sell, main and info menus as a player. It then checks the money moved
 * through the registered Vault economy, the spawner items in the inventory, stack sizes and menu
 * titles. Prices come from the PriceConfigManager for a COMMON pig, so the assertions follow
 * whatever the price config holds. Titles end with a page counter such as " §71/2", which the
 * paging tests compare.
 */
package dev.dradavia.epicspawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradavia.epicspawner.models.Rarity;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.models.SpawnerStack;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MenuTest extends PluginTestBase {

    private static final ClickType L = ClickType.LEFT;

    private Inventory top(Player p) {
        return p.getOpenInventory().getTopInventory();
    }

    private String title(Player p) {
        return p.getOpenInventory().getTitle();
    }

    /**
     * Adds up the amounts of all inventory items whose spawner type reads as PIG.
     */
    private int pigs(Player p) {
        int n = 0;
        for (ItemStack i : p.getInventory().getContents()) {
            if (SpawnerItemFactory.readType(i) == EntityType.PIG) n += i.getAmount();
        }
        return n;
    }

    private double buyPig() {
        return plugin.getPriceConfigManager().computeBuyPrice(EntityType.PIG, Rarity.COMMON);
    }

    private double sellPig() {
        return plugin.getPriceConfigManager().computeSellPrice(EntityType.PIG, Rarity.COMMON, 1);
    }

    @Test
    void shopBuysWithVaultMoneyAndBarrierCloses() {
        Player p = server.join("Steve");
        double unit = buyPig();
        // Money for exactly two pigs, so after a left-click buy the larger right-click buy can no
        // longer be paid.
        economy().depositPlayer(p, unit * 2);
        run(p, "epicspawner shop");
        assertEquals(lang("gui-shop-title") + " §71/1", title(p));
        // Slot 10 is the first shop entry, and its lore ends with the price cut to a whole number.
        assertTrue(top(p).getItem(10).getItemMeta().getLore().stream().anyMatch(l -> l.endsWith("§6" + (int) unit + "$")));

        // A left click buys one, so the balance drops from two prices to one.
        p.click(10, L);
        assertEquals(unit, economy().getBalance(p));
        assertEquals(1, pigs(p));
        String name = plugin.getSpawnerConfigManager().getDefinition(EntityType.PIG).getCustomName();
        assertEquals(lang("buy-success", "amount", 1, "name", name, "price", (int) unit), lastMessage(p));

        // A right click asks for more than one remaining price covers, so it fails and nothing is
        // charged.
        p.click(10, ClickType.RIGHT);
        assertEquals(lang("buy-failed"), lastMessage(p));
        assertEquals(unit, economy().getBalance(p));
        assertEquals(1, pigs(p));

        // Slot 49 holds the close button.
        p.click(49, L);
        assertNull(p.getOpenInventory());
    }

    @Test
    void sellMenuSellsOwnStacks() {
        Player p = server.join("Steve");
        Block b = place(p, EntityType.PIG, 5, 64, 5);
        place(server.join("Alex"), EntityType.ZOMBIE, 9, 64, 9);
        SpawnerStack s = plugin.getSpawnerManager().getAt(b);
        // A stack of 3 lets a single sale and a whole-stack sale give different results.
        s.setStack(3);
        run(p, "epicspawner sell");
        assertEquals(lang("gui-sell-title") + " §71/1", title(p));
        assertEquals(Material.SPAWNER, top(p).getItem(10).getType());
        // Alex's zombie is not listed, so the slot after Steve's only stack is filler.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(p).getItem(11).getType());

        // A left click sells one: the stack goes from 3 to 2 and one sell price is paid.
        p.click(10, L);
        assertEquals(sellPig(), economy().getBalance(p), 1e-9);
        assertEquals(2, s.getStack());

        // Shift-left sells the remaining two, for a total of 3 sell prices. The emptied stack is
        // removed and its slot turns to filler.
        p.click(10, ClickType.SHIFT_LEFT);
        assertEquals(sellPig() * 3, economy().getBalance(p), 1e-9);
        assertNull(plugin.getSpawnerManager().getAt(b));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(p).getItem(10).getType());
    }

    @Test
    void menuClicksStayInTheMenuAndClosingReleasesIt() {
        Player p = server.join("Steve");
        economy().depositPlayer(p, buyPig());
        plugin.getGuiRegistry().mainMenu().open(p);
        // The click is cancelled and the pane stays in the menu, not in the player's inventory.
        assertTrue(p.click(0, L).isCancelled());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(p).getItem(0).getType());
        assertEquals(-1, p.getInventory().first(Material.GRAY_STAINED_GLASS_PANE));

        // Slot 11 opens the shop. Slot 53, the next arrow, stays on the only page, and slot 10
        // then buys a pig.
        p.click(11, L);
        p.click(53, L);
        p.click(10, L);
        assertEquals(1, pigs(p));
        // The balance held exactly one pig price and is now 0.
        assertEquals(0, economy().getBalance(p));

        p.closeInventory();
        // After closing, clicks are no longer cancelled, so the menu no longer holds the player.
        assertFalse(p.click(0, L).isCancelled());
    }

    @Test
    void mainMenuButtonsOpenShopAndSellAndPrintInfo() {
        Player p = server.join("Steve");
        plugin.getGuiRegistry().mainMenu().open(p);
        assertEquals(lang("gui-main-title"), title(p));
        // Slot 15 sends the info command's lines as chat messages.
        p.click(15, L);
        List<String> m = p.getMessages();
        assertTrue(m.contains(lang("info-header")));
        assertTrue(m.contains(lang("info-version", "version", plugin.getDescription().getVersion())));

        // Slot 13 opens the sell menu; the main menu is then opened again to try slot 11.
        p.click(13, L);
        assertEquals(lang("gui-sell-title") + " §71/1", title(p));
        plugin.getGuiRegistry().mainMenu().open(p);
        p.click(11, L);
        assertEquals(lang("gui-shop-title") + " §71/1", title(p));
    }

    @Test
    void infoMenuShowsPricesAndButtonsWork() {
        Player p = server.join("Steve");
        plugin.getGuiRegistry().infoMenu().open(p, EntityType.PIG);
        assertEquals(lang("gui-info-title"), title(p));
        List<String> lore = top(p).getItem(13).getItemMeta().getLore();
        String name = plugin.getSpawnerConfigManager().getDefinition(EntityType.PIG).getCustomName();
        assertTrue(lore.contains(lang("info-type", "type", name)));
        // The int cast means prices are shown as whole numbers.
        assertTrue(lore.contains(lang("info-buy-price", "price", (int) buyPig())));
        assertTrue(lore.contains(lang("info-sell-price", "price", (int) sellPig())));

        p.click(15, L);
        assertEquals(lang("toggle-success"), lastMessage(p));
        // In the info menu, slot 15 answers toggle-success and slot 22 closes the menu.
        p.click(22, L);
        assertNull(p.getOpenInventory());

        plugin.getGuiRegistry().infoMenu().open(p, EntityType.PIG);
        // Slot 11 of the info menu leads to the shop.
        p.click(11, L);
        assertEquals(lang("gui-shop-title") + " §71/1", title(p));
    }

    @Test
    void shopBuyAmountsAreCappedAndArrowsStayWithinPages() {
        Player p = server.join("Steve");
        economy().depositPlayer(p, buyPig() * 1000);
        run(p, "epicspawner shop");
        // A right click buys 16.
        p.click(10, ClickType.RIGHT);
        assertEquals(16, pigs(p));
        // Together the two shift clicks add 128, taking the count from 16 to 144.
        p.click(10, ClickType.SHIFT_LEFT);
        p.click(10, ClickType.SHIFT_RIGHT);
        assertEquals(144, pigs(p));

        // The in-memory config change applies without a reload: shift-left now buys 32, so 144 +
        // 32 = 176.
        plugin.getConfigManager().getConfig().set("economy.max-buy-amount", 32);
        p.click(10, ClickType.SHIFT_LEFT);
        assertEquals(176, pigs(p));
        // Every pig bought was charged, so 1000 − 176 prices remain.
        assertEquals(buyPig() * (1000 - 176), economy().getBalance(p));
        while (p.getInventory().firstEmpty() != -1) p.getInventory().addItem(new ItemStack(Material.DIRT, 64));
        // The 176 pigs sit in stacks of 64, 64 and 48, so after the fill only 16 more fit, giving
        // 192; the other 16 of the 32 are dropped.
        p.click(10, ClickType.SHIFT_LEFT);
        assertEquals(192, pigs(p));
        assertEquals(16, world.getEntities().stream().filter(e -> e instanceof Item)
                .mapToInt(e -> ((Item) e).getItemStack().getAmount()).sum());

        // The next arrow (53) and the previous arrow (45) both stay on page 1 of 1.
        p.click(53, L);
        assertEquals(lang("gui-shop-title") + " §71/1", title(p));
        p.click(45, L);
        assertEquals(lang("gui-shop-title") + " §71/1", title(p));
    }

    @Test
    void sellMenuPagesAndRightClickSellsTheWholeStack() {
        Player p = server.join("Steve");
        // 29 pig stacks with sizes 2 through 30. Twenty-eight fill the first page and one goes to
        // page 2.
        for (int x = 0; x < 29; x++) place(p, EntityType.PIG, x, 64, 0);
        int[] n = {2};
        plugin.getSpawnerManager().getAll().forEach(s -> s.setStack(n[0]++));
        run(p, "epicspawner sell");
        assertEquals(lang("gui-sell-title") + " §71/2", title(p));

        p.click(53, L);
        assertEquals(lang("gui-sell-title") + " §72/2", title(p));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, top(p).getItem(11).getType());
        // The stack size is taken from the fourth lore line, as the text after its last §e.
        int shown = Integer.parseInt(top(p).getItem(10).getItemMeta().getLore().get(3).replaceAll(".*§e", ""));
        // A right click sells the whole stack for sellPig × shown. The emptied stack is removed,
        // leaving 28, and the menu falls back to one page.
        p.click(10, ClickType.RIGHT);
        assertEquals(sellPig() * shown, economy().getBalance(p), 1e-9);
        assertEquals(28, plugin.getSpawnerManager().getAll().size());
        assertEquals(lang("gui-sell-title") + " §71/1", title(p));
    }

    @Test
    void shopAndSellNeedAPlayerWithPermission() {
        assertEquals(lang("player-only"), console("epicspawner shop"));
        assertEquals(lang("player-only"), console("epicspawner sell"));
        Player p = server.join("Steve");
        // Both permissions are denied outright, so the permission check answers rather than the
        // player-only check.
        p.addAttachment(plugin, "epicspawner.shop", false);
        p.addAttachment(plugin, "epicspawner.sell", false);
        assertEquals(lang("no-permission"), run(p, "epicspawner shop"));
        assertEquals(lang("no-permission"), run(p, "epicspawner sell"));
        assertNull(p.getOpenInventory());
    }
}

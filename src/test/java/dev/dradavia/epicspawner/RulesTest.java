/*
 * Checks plugin rules that need no placed block: spawner item data, price formulas, language
 * fallback, config repair and the skipping of non-living types in spawners.yml. Most tests rewrite
 * a file in the plugin's data folder, run "epicspawner reload" from the console, and then read the
 * result through manager objects taken from the plugin, or straight from disk.
 */
package dev.dradavia.epicspawner;

import static org.junit.jupiter.api.Assertions.*;

import dev.dradavia.epicspawner.config.PriceConfigManager;
import dev.dradavia.epicspawner.language.LanguageManager;
import dev.dradavia.epicspawner.models.Rarity;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class RulesTest extends PluginTestBase {

    /**
     * Plain text replacement over the whole file, not a YAML edit, so from must match the file
     * exactly, such as "buy-multiplier: 1.0" with one space. If from does not occur, the file is
     * written back unchanged. Replacing with an empty string leaves the line's indentation behind.
     */
    static void edit(File f, String from, String to) throws IOException {
        Files.writeString(f.toPath(), Files.readString(f.toPath()).replace(from, to));
    }

    @Test
    void spawnerItemsCarryTypeStackAndRarity() {
        ItemStack item = SpawnerItemFactory.create(EntityType.SKELETON, 12);
        ItemMeta meta = item.getItemMeta();
        // The skeleton item is UNCOMMON, so its name ends with two stars. The lore repeats that
        // rarity and star count and carries the stack of 12 passed to create.
        assertEquals("§b§lEpicSpawner §8- §fEsqueleto §7✪✪", meta.getDisplayName());
        assertTrue(meta.getLore().containsAll(List.of("§fRareza: §aUNCOMMON", "§fEstrellas: §a✪✪", "§fStack: §e12", "§7Huesos y flechas en abundancia.")), meta.getLore().toString());
        assertEquals(EntityType.SKELETON, SpawnerItemFactory.readType(item));
        assertEquals(12, SpawnerItemFactory.readStack(item));
        assertTrue(SpawnerItemFactory.isEpicSpawner(item));
        // create still builds an item for a non-living type, but isEpicSpawner rejects it.
        assertFalse(SpawnerItemFactory.isEpicSpawner(SpawnerItemFactory.create(EntityType.MINECART, 1)));
        assertFalse(SpawnerItemFactory.isEpicSpawner(SpawnerItemFactory.create(EntityType.PLAYER, 1)));
        // A plain spawner item with no stored data reads as stack 1.
        assertEquals(1, SpawnerItemFactory.readStack(new ItemStack(Material.SPAWNER)));
    }

    @Test
    void pricesFollowFormulasStarCapAndSellMultipliers() throws IOException {
        // prices is fetched once, before the reload, and must still see the new files afterwards,
        // so reload has to update this manager in place.
        PriceConfigManager prices = plugin.getPriceConfigManager();
        assertEquals(500, prices.computeBuyPrice(EntityType.SKELETON, Rarity.UNCOMMON), 1e-9);
        assertEquals(247.5, prices.computeSellPrice(EntityType.ZOMBIE, Rarity.COMMON, 2), 1e-9);
        // Overwrites prices.yml completely rather than editing it. The three sell and buy checks
        // below rest on exactly these multipliers and the per-star bonus of 0.5.
        Files.writeString(dataFile("prices.yml").toPath(), "sell-multiplier:\n  LEGENDARY: 0.5\n  default: 0.4\nstar-bonus:\n  per-star: 0.5\n");
        edit(dataFile("config.yml"), "buy-multiplier: 1.0", "buy-multiplier: 2.0");
        console("epicspawner reload");
        // Doubling buy-multiplier doubles the skeleton's buy price, from 500 to 1000.
        assertEquals(1000, prices.computeBuyPrice(EntityType.SKELETON, Rarity.UNCOMMON), 1e-9);
        assertEquals(150, prices.computeSellPrice(EntityType.ZOMBIE, Rarity.COMMON, 1), 1e-9);
        assertEquals(5000, prices.computeSellPrice(EntityType.IRON_GOLEM, Rarity.LEGENDARY, 1), 1e-9);
    }

    @Test
    void languageFallsBackToEnglishThenKey() throws IOException {
        // fr.yml defines only language-list, so every other French message has to come from
        // somewhere else.
        Files.writeString(dataFile("languages/fr.yml").toPath(), "language-list: 'Langues: {langs}'\n");
        console("epicspawner reload");
        Player p = server.join("Steve");
        LanguageManager lm = plugin.getLanguageManager();
        // The expected text is built from the English file with lang=fr, which shows that the
        // missing key fell back to English.
        assertEquals(lm.trByCode("en", "language-changed", "lang", "fr"), run(p, "epicspawner language fr"));
        assertEquals("Langues: " + String.join(", ", lm.getAvailableLanguages()), run(p, "epicspawner language"));
        // A key found in no language file comes back as the key itself.
        assertEquals("no-such-key", lm.tr(p, "no-such-key"));
    }

    @Test
    void configRestoresDeletedDefaultsAndKeepsEdits() throws IOException {
        File cfg = dataFile("config.yml");
        edit(cfg, "max-stack: 10", "");
        edit(cfg, "spawn-rate: 200", "spawn-rate: 300");
        console("epicspawner reload");
        // Reads the file from disk, so the restored max-stack must have been written back to
        // config.yml, not only held in memory.
        YamlConfiguration y = YamlConfiguration.loadConfiguration(cfg);
        assertEquals(10, y.getInt("performance.max-stack"));
        assertEquals(300, y.getInt("performance.spawn-rate"));
    }

    @Test
    void nonLivingTypesInSpawnersYmlAreSkipped() throws IOException {
        Files.writeString(dataFile("spawners.yml").toPath(), "PLAYER:\n  enabled: true\nMINECART:\n  enabled: true\n", StandardOpenOption.APPEND);
        console("epicspawner reload");
        // The server log holds every message since start, so a count of exactly two means one
        // warning for each of the two appended types.
        assertEquals(2, server.getLog().stream().filter(l -> l.contains("no spawneable")).count());
        assertNull(plugin.getSpawnerConfigManager().getDefinition(EntityType.PLAYER));
        Player p = server.join("Steve");
        run(p, "epicspawner shop");
        assertTrue(Arrays.stream(p.getOpenInventory().getTopInventory().getContents())
                .noneMatch(i -> i.getItemMeta().getDisplayName().matches(".*(PLAYER|MINECART).*")));
    }
}

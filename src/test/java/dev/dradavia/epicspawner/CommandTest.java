/*
 * Runs /epicspawner subcommands against the server started by PluginTestBase. Each reply is
 * checked against the language files, together with the item or spawner state it changes, the
 * armor-stand hologram names and the data file. Expected texts come from lang() or trByCode(), so
 * they follow the active language, apart from a few fixed Spanish strings. Each test gets a fresh
 * data folder, so placed spawners and player limits do not carry over from one test to the next.
 */
package dev.dradavia.epicspawner;

import static org.junit.jupiter.api.Assertions.*;

import dev.dradavia.epicspawner.language.LanguageManager;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.spawner.SpawnerManager;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.Start;

class CommandTest extends PluginTestBase {

    /**
     * Custom names of every armor stand in the world; the spawner's hologram lines, such as the
     * stack count and status, are read from here.
     */
    private List<String> standNames() {
        return world.getEntities().stream().filter(e -> e instanceof ArmorStand).map(Entity::getCustomName).toList();
    }

    /**
     * Gets the number from a colored info line. It strips color codes, turns a decimal comma into
     * a dot, then drops every other character; for example "§aTPS: §f19,8" gives 19.8. A line
     * holding two numbers would merge their digits.
     */
    private static double number(String line) {
        return Double.parseDouble(ChatColor.stripColor(line).replace(',', '.').replaceAll("[^0-9.]", ""));
    }

    @Test
    void languageListsAndSwitches() {
        Player p = server.join("Steve");
        LanguageManager lm = plugin.getLanguageManager();
        // A fresh folder holds only the two bundled languages.
        assertEquals(Set.of("es", "en"), lm.getAvailableLanguages());
        String langs = String.join(", ", lm.getAvailableLanguages());
        assertEquals(lang("language-list", "langs", langs), run(p, "epicspawner language"));
        // An unknown code lists the available languages instead of switching.
        assertEquals(lang("language-list", "langs", langs), run(p, "epicspawner language xx"));
        // Codes match regardless of case, and the confirmation is already written in the new
        // language.
        assertEquals(lm.trByCode("en", "language-changed", "lang", "en"), run(p, "epicspawner language EN"));
        assertEquals(lm.trByCode("en", "language-list", "langs", langs), run(p, "epicspawner language"));
    }

    @Test
    void reloadAppliesChangedConfig() throws Exception {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        // The config is edited on disk before the reload; the existing spawner's hologram must
        // then show the new maximum of 20.
        RulesTest.edit(dataFile("config.yml"), "max-stack: 10", "max-stack: 20");
        RulesTest.edit(dataFile("config.yml"), "language: es", "language: en");
        // The console reply is already in English because the same reload applies the language
        // change.
        assertEquals(plugin.getLanguageManager().trByCode("en", "reload-console"), console("epicspawner reload"));
        assertTrue(standNames().contains("§7Stack: §e1§7/§e20"), standNames().toString());
        p.setOp(true);
        // A player gets reload-success, a different key from the console's reload-console.
        assertEquals(plugin.getLanguageManager().trByCode("en", "reload-success"), run(p, "epicspawner reload"));
    }

    @Test
    void giveAddsSpawnerItems() {
        Player p = server.join("Steve");
        // The player name matches regardless of case ("steve"), while the reply uses the stored
        // name.
        assertEquals(lang("give-success", "amount", 2, "type", "ZOMBIE", "player", "Steve"), console("epicspawner give steve zombie 2"));
        ItemStack item = p.getInventory().getItem(p.getInventory().first(Material.SPAWNER));
        assertEquals(2, item.getAmount());
        assertEquals(EntityType.ZOMBIE, SpawnerItemFactory.readType(item));

        while (p.getInventory().firstEmpty() != -1) p.getInventory().addItem(new ItemStack(Material.DIRT, 64));
        // Every free slot was filled first, so this give cannot fit in the inventory.
        console("epicspawner give Steve COW 2");
        // The two items that did not fit are dropped in the world instead of being lost.
        assertEquals(2, server.getWorld("world").getEntities().stream().filter(e -> e instanceof Item)
                .mapToInt(e -> ((Item) e).getItemStack().getAmount()).sum());
    }

    @Test
    void giveAndSetlimitRejectBadArguments() {
        Player p = server.join("Steve");
        // A missing type gives the fixed usage text rather than a language key.
        assertEquals("§cUso: /epicspawner give <player> <type> [amount]", console("epicspawner give Steve"));
        assertEquals(lang("give-failed"), console("epicspawner give Nobody ZOMBIE"));
        assertEquals(lang("invalid-type", "input", "DRAGON"), console("epicspawner give Steve DRAGON"));
        assertEquals(lang("invalid-number", "input", "x"), console("epicspawner give Steve ZOMBIE x"));
        assertEquals(lang("no-permission"), run(p, "epicspawner give Steve ZOMBIE"));
        // None of the rejected commands placed a spawner item.
        assertEquals(-1, p.getInventory().first(Material.SPAWNER));
        assertEquals(lang("invalid-number", "input", "x"), console("epicspawner setlimit Steve x"));
        assertEquals(lang("no-permission"), run(p, "epicspawner setlimit Steve 1"));
    }

    @Test
    void setlimitForKnownPlayersOnly() {
        SpawnerManager sm = plugin.getSpawnerManager();
        Player steve = server.join("Steve");
        // Steve has quit, so setlimit must also accept a known player who is offline.
        server.quit(steve);
        Player alex = server.join("Alex");
        assertEquals(lang("setlimit-success", "player", "Steve", "limit", 3), console("epicspawner setlimit Steve 3"));
        console("epicspawner setlimit Alex 5");
        assertEquals(3, sm.getPlayerLimit(steve.getUniqueId()));
        assertEquals(5, sm.getPlayerLimit(alex.getUniqueId()));
        assertEquals(lang("give-failed"), console("epicspawner setlimit Nobody 3"));
        // The rejected setlimit leaves the default limit of 50 for that player.
        assertEquals(50, sm.getPlayerLimit(server.getOfflinePlayer("Nobody").getUniqueId()));
    }

    @Test
    void toggleSwitchesSpawnerBelowPlayer() {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        // The player is not yet standing on the spawner, so nothing is found.
        assertEquals("§cNo hay ningún EpicSpawner en tu posición.", run(p, "epicspawner toggle"));
        // Standing at y 65 above block (5, 64, 5) puts the spawner directly under the player's
        // feet.
        p.teleport(new Location(world, 5.5, 65, 5.5));
        assertEquals(lang("toggle-off"), run(p, "epicspawner toggle"));
        assertFalse(plugin.getSpawnerManager().getAt(world.getBlockAt(5, 64, 5)).isEnabled());
        assertTrue(standNames().contains("§c● Desactivado"));
        assertEquals(lang("toggle-on"), run(p, "epicspawner toggle"));
        assertTrue(standNames().contains("§a● Activo"));
    }

    @Test
    void infoShowsCountsAndMeasuredPerformance() {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        // The cow spawner is switched off, so two spawners exist but only one is active.
        plugin.getSpawnerManager().toggle(plugin.getSpawnerManager().getAt(place(p, EntityType.COW, 20, 64, 5)));
        // The task sleeps 100 ms on every tick, which pushes each tick past the 50 ms budget and
        // the measured MSPT above 50.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> LockSupport.parkNanos(100_000_000L), 1, 1);
        server.tick(20);
        String[] lines = console("epicspawner info").split("\n");
        assertEquals(lang("info-version", "version", "1.0.0"), lines[1]);
        assertEquals(lang("info-spawners", "count", 2), lines[2]);
        assertEquals(lang("info-spawner-active", "count", 1), lines[3]);
        double tps = number(lines[4]), mspt = number(lines[5]);
        assertTrue(mspt > 50, lines[5]);
        // TPS must come from the measured MSPT as 1000 / mspt, within 0.05; for example 110 ms per
        // tick gives about 9.09.
        assertEquals(1000 / mspt, tps, 0.05);
        assertEquals(lang("info-entities", "count", 8), lines[6]);
        // The spawners at x 5 and x 20 fall in chunks 0 and 1 (20 >> 4 = 1), giving two chunks.
        assertEquals(lang("info-chunks", "count", 2), lines[7]);
    }

    @Test
    void statsForAdminsOnly() {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        server.tick(200);
        String stats = console("epicspawner stats");
        // After 200 ticks the single placed spawner must have spawned exactly once.
        assertTrue(stats.contains("Total spawns: §b1") && stats.contains("Spawners cargados: §b1") && stats.contains("Modo debug: §bOFF"), stats);
        assertEquals(lang("no-permission"), run(p, "epicspawner stats"));
    }

    @Test
    void debugLogsOnlyWhenOn() {
        assertEquals(lang("debug-enabled"), console("epicspawner debug on"));
        LoggerUtil.debug("probe on");
        assertEquals(lang("debug-disabled"), console("epicspawner debug off"));
        LoggerUtil.debug("probe off");
        // Only the message logged while debug was on reaches the log, carrying the [DEBUG]
        // [EpicSpawner] prefix.
        assertEquals(List.of("[DEBUG] [EpicSpawner] probe on"), server.getLog().stream().filter(l -> l.contains("[DEBUG]")).toList());
        assertEquals(lang("no-permission"), run(server.join("Steve"), "epicspawner debug on"));
        // The player's rejected "debug on" leaves debug mode off.
        assertFalse(plugin.isDebug());
    }

    @Test
    void tabCompletion() {
        CommandSender c = server.getConsoleSender();
        server.join("Steve");
        // Alex joins and quits at once, so player completions list only Steve, who is online.
        server.quit(server.join("Alex"));
        assertTrue(server.tabComplete(c, "epicspawner ").containsAll(List.of("shop", "sell", "language", "reload", "give", "setlimit", "toggle", "info", "stats", "debug", "help")));
        assertEquals(Set.of("es", "en"), Set.copyOf(server.tabComplete(c, "epicspawner language ")));
        assertEquals(List.of("Steve"), server.tabComplete(c, "epicspawner give "));
        assertEquals(List.of("Steve"), server.tabComplete(c, "epicspawner setlimit "));
        List<String> types = server.tabComplete(c, "epicspawner give Steve ");
        // The type list includes ZOMBIE but leaves out PLAYER and MINECART.
        assertTrue(types.contains("ZOMBIE") && !types.contains("PLAYER") && !types.contains("MINECART"), types.toString());
        assertTrue(server.tabComplete(c, "epicspawner give Steve ZOMBIE ").contains("64"));
    }

    @Test
    void placeholdersDescribeStacksAndHeldItem() {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        place(p, EntityType.SKELETON, 8, 64, 5);
        place(server.join("Alex"), EntityType.PIG, 11, 64, 5);
        // Alex's pig is left out; count and value cover only Steve's two stacks.
        assertEquals("2 339", PlaceholderAPI.setPlaceholders(p, "%epicspawner_count% %epicspawner_value%"));
        console("epicspawner give Steve CREEPER 1");
        p.getInventory().setHeldItemSlot(p.getInventory().first(Material.SPAWNER));
        // Once a spawner item is held, the type, stack, stars, status and value placeholders
        // describe that item.
        assertEquals("CREEPER 1 3 off 468", PlaceholderAPI.setPlaceholders(p,
                "%epicspawner_type% %epicspawner_stack% %epicspawner_stars% %epicspawner_status% %epicspawner_value%"));
    }

    @Test
    void stacksPersistAcrossRestarts() throws Exception {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        Path data = dataFile("spawners_data.dat").toPath();
        // place() has already ticked once, so 1 + 5998 = 5999 ticks pass without a file, and the
        // next tick, number 6000, writes it.
        server.tick(5998);
        assertFalse(Files.exists(data));
        server.tick();
        // Each line holds pipe-separated fields: id, world, x, y, z, type, stack, enabled and
        // owner.
        assertTrue(Files.readString(data).contains("|world|5|64|5|ZOMBIE|1|true|" + p.getUniqueId()));
        // The cow is placed after the timed save, so it can only reach the file through the save
        // on shutdown.
        place(p, EntityType.COW, 8, 64, 5);
        server.shutdown();
        // This line has eight fields and no owner. It must be skipped with a "Línea corrupta" log
        // entry while both real stacks still load.
        Files.writeString(data, "bad|world|1|2|3|ZOMBIE|1|true\n", StandardOpenOption.APPEND);
        // Booting again in the same root reloads the plugin from the saved file. The fields are
        // reassigned so that later calls and the after-each shutdown use the new server.
        server = Start.boot(root);
        plugin = (EpicSpawner) Bukkit.getPluginManager().getPlugin("EpicSpawner");
        assertEquals(2, plugin.getSpawnerManager().countByOwner(p.getUniqueId()));
        assertEquals("COW", plugin.getSpawnerManager().getAt(server.getWorld("world").getBlockAt(8, 64, 5)).getEntityTypeName());
        assertTrue(server.getLog().stream().anyMatch(l -> l.contains("Línea corrupta")));
    }
}

package dev.dradavia.epicspawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.models.SpawnerStack;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.Test;

class WorldTest extends PluginTestBase {

    /**
     * The four hologram lines of a fresh, active zombie stack of 1 under default config, after
     * colours are stripped. The 10 is the default max-stack.
     */
    private static final List<String> DEFAULT_LINES = List.of("Zombi", "✪", "● Activo", "Stack: 1/10");

    /** Sets path/value pairs in a data file, then /epicspawner reload. */
    private void edit(String file, Object... kv) throws Exception {
        // Values are set by dotted YAML path, in path/value pairs, so kv must hold an even count
        // with a String at each even index. Otherwise the cast or kv[i + 1] throws. The file is
        // saved before the reload so that the plugin rereads the new values.
        YamlConfiguration c = YamlConfiguration.loadConfiguration(dataFile(file));
        for (int i = 0; i < kv.length; i += 2) c.set((String) kv[i], kv[i + 1]);
        c.save(dataFile(file));
        console("epicspawner reload");
    }

    /**
     * Counts every entity of the type in the whole world, including mobs the test spawned itself.
     */
    private long count(EntityType type) {
        return world.getEntities().stream().filter(e -> e.getType() == type).count();
    }

    /**
     * Names of all armor stands in world order. Tests compare ordered lists, so they depend on the
     * order in which stands were spawned and not only on their texts.
     */
    private List<String> holo() {
        return world.getEntities().stream().filter(e -> e instanceof ArmorStand)
                .map(e -> ChatColor.stripColor(e.getCustomName())).toList();
    }

    /**
     * Types read from every item entity lying in the world, used to see which spawner items were
     * dropped instead of given.
     */
    private List<EntityType> groundSpawners() {
        return world.getEntities().stream().filter(e -> e instanceof Item)
                .map(e -> SpawnerItemFactory.readType(((Item) e).getItemStack())).toList();
    }

    private void holdSilkPickaxe(Player p) {
        ItemStack pick = new ItemStack(Material.DIAMOND_PICKAXE);
        ItemMeta meta = pick.getItemMeta();
        // The true flag ignores the enchantment's level limit.
        meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
        pick.setItemMeta(meta);
        p.getInventory().setItemInMainHand(pick);
    }

    @Test
    void placingRegistersSpawnerOfItemTypeWithHologram() {
        Player p = server.join("Steve");
        Block b = place(p, EntityType.ZOMBIE, 5, 64, 5);
        assertEquals(EntityType.ZOMBIE, ((CreatureSpawner) b.getState()).getSpawnedType());
        SpawnerStack s = plugin.getSpawnerManager().getAt(b);
        assertEquals(p.getUniqueId(), s.getOwner());
        assertEquals(1, s.getStack());
        assertEquals(DEFAULT_LINES, holo());
        // -1 means no spawner remains in the inventory, so placing used up the item.
        assertEquals(-1, p.getInventory().first(Material.SPAWNER));

        // Placed from the off hand: the event holds the item while the main hand is empty.
        Block off = world.getBlockAt(9, 64, 5);
        // The block must already be a spawner because the event reports a block that has been
        // placed. The COW item is passed only through the event, so the type has to come from the
        // event's item and not the main hand.
        off.setType(Material.SPAWNER);
        Bukkit.getPluginManager().callEvent(new BlockPlaceEvent(off, SpawnerItemFactory.create(EntityType.COW, 1), p));
        server.tick();
        assertEquals(EntityType.COW, ((CreatureSpawner) off.getState()).getSpawnedType());
        assertEquals(1, plugin.getSpawnerManager().getAt(off).getStack());
    }

    @Test
    void placementLimitDropsItemUnlessBypassed() {
        Player p = server.join("Steve");
        console("epicspawner setlimit Steve 1");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        Block over = place(p, EntityType.COW, 9, 64, 5);
        // The second placement, over the limit of 1, is turned back into air and not registered.
        // Its item is dropped on the ground instead.
        assertEquals(Material.AIR, over.getType());
        assertNull(plugin.getSpawnerManager().getAt(over));
        assertEquals(List.of(EntityType.COW), groundSpawners());
        assertEquals(lang("limit-reached", "limit", 1), lastMessage(p));

        // Granting the bypass permission lets the same placement at the same spot succeed.
        p.addAttachment(plugin, "epicspawner.bypass.limit", true);
        assertNotNull(plugin.getSpawnerManager().getAt(place(p, EntityType.COW, 9, 64, 5)));
    }

    @Test
    void breakingNeedsSilkTouchAndGivesOneItemPerLevel() {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        // Placing on the same block again raises that stack to 2.
        Block b = place(p, EntityType.ZOMBIE, 5, 64, 5);
        assertTrue(p.breakBlock(b).isCancelled());
        assertEquals(lang("drop-no-silk"), lastMessage(p));
        assertEquals(Material.SPAWNER, b.getType());

        holdSilkPickaxe(p);
        while (p.getInventory().firstEmpty() != 35) p.getInventory().addItem(new ItemStack(Material.DIRT, 64));
        p.breakBlock(b);
        assertEquals(Material.AIR, b.getType());
        assertNull(plugin.getSpawnerManager().getAt(b));
        assertEquals(EntityType.ZOMBIE, SpawnerItemFactory.readType(p.getInventory().getItem(35)));
        assertEquals(List.of(EntityType.ZOMBIE), groundSpawners());
        assertEquals(lang("drop-success", "type", "ZOMBIE", "stack", 2), lastMessage(p));
    }

    @Test
    void creativeBreakNeedsConfigAndBypassNeedsNoSilkTouch() {
        Player p = server.join("Steve");
        Block b = place(p, EntityType.COW, 5, 64, 5);
        Block full = place(p, EntityType.ZOMBIE, 7, 64, 5);
        holdSilkPickaxe(p);
        p.setGameMode(GameMode.CREATIVE);
        assertTrue(p.breakBlock(b).isCancelled());
        assertEquals(lang("drop-creative-disabled"), lastMessage(p));
        // Set on the live config without a reload, so the creative check reads config at break
        // time.
        plugin.getConfigManager().getConfig().set("drop.allow-in-creative", true);
        p.breakBlock(b);
        assertEquals(EntityType.COW, SpawnerItemFactory.readType(p.getInventory().getItem(1)));

        p.setGameMode(GameMode.SURVIVAL);
        p.addAttachment(plugin, "epicspawner.bypass.silktouch", true);
        // The player still holds the silk pickaxe, so the drop-bypass message is what shows that
        // the bypass branch was taken.
        assertFalse(p.breakBlock(place(p, EntityType.PIG, 9, 64, 5)).isCancelled());
        assertTrue(p.getMessages().contains(lang("drop-bypass")));

        p.setGameMode(GameMode.CREATIVE);
        while (p.getInventory().firstEmpty() != -1) p.getInventory().addItem(new ItemStack(Material.DIRT, 64));
        p.breakBlock(full);
        assertEquals(List.of(EntityType.ZOMBIE), groundSpawners());
    }

    @Test
    void stacksSpawnOnTheirOwnCycleAndVanillaSpawningFromThemIsCancelled() {
        Player p = server.join("Steve");
        // Placing on the same block again adds a stack level.
        for (int i = 0; i < 5; i++) place(p, EntityType.ZOMBIE, 5, 64, 5);
        // A stack two blocks away spawns too: the 8 hologram stands are not counted as mobs.
        place(p, EntityType.COW, 7, 64, 5);
        // A spawner block the plugin never registered, which is the only source of the pig below.
        world.getBlockAt(40, 64, 40).setType(Material.SPAWNER);
        // No zombie appears after 193 ticks, and four appear one tick later, so the stack's first
        // cycle lands exactly on the 194th tick. The single cow shows that the stack two blocks
        // away also spawns. Total spawns counts 4 zombies plus 1 cow.
        server.tick(193);
        assertEquals(0, count(EntityType.ZOMBIE));
        assertEquals(1, count(EntityType.PIG));
        server.tick();
        assertEquals(4, count(EntityType.ZOMBIE));
        assertEquals(1, count(EntityType.COW));
        assertTrue(ChatColor.stripColor(console("epicspawner stats")).contains("Total spawns: 5"));
    }

    @Test
    void spawnCapsCooldownAndWorldRules() throws Exception {
        Player p = server.join("Steve");
        // Three placements on one block make a zombie stack of 3 in chunk 0,0.
        for (int i = 0; i < 3; i++) place(p, EntityType.ZOMBIE, 5, 64, 5);
        // Each stack but the zombies is held back by one rule: entities in chunk, spawners in chunk, world.
        place(p, EntityType.COW, 17, 64, 5);
        for (int i = 0; i < 5; i++) world.spawnEntity(new Location(world, 30, 64, 5), EntityType.PIG);
        place(p, EntityType.SPIDER, 35, 64, 2);
        place(p, EntityType.SPIDER, 45, 64, 13);
        place(p, EntityType.SKELETON, 53, 64, 5);
        edit("spawners.yml", "SKELETON.spawnable-in", List.of("world_nether"));
        edit("config.yml", "performance.spawn-rate", 20, "performance.spawn-amount", 2,
                "performance.max-nearby-mobs", 3, "performance.max-entities-per-chunk", 5,
                "performance.max-spawners-per-chunk", 1, "performance.spawn-cooldown-ms", 600000,
                "performance.hologram.enabled", false);
        server.tick(60);
        // One cycle of spawn-amount 2 runs, and the 600000 ms cooldown then blocks every later
        // cycle within the 60 ticks.
        assertEquals(2, count(EntityType.ZOMBIE));

        edit("config.yml", "performance.spawn-cooldown-ms", 0);
        server.tick(100);
        // With no cooldown, a second batch of 2 brings the count to 4, above max-nearby-mobs 3.
        // The cap stops cycles that start at or over it and does not cut a batch short.
        assertEquals(4, count(EntityType.ZOMBIE));
        assertEquals(0, count(EntityType.COW) + count(EntityType.SPIDER) + count(EntityType.SKELETON));
    }

    @Test
    void lowTpsPausesSpawningAndHologramRefreshUntilItRecovers() throws Exception {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        BukkitTask slow = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, 1, 1);
        edit("config.yml", "performance.spawn-rate", 20, "performance.spawn-cooldown-ms", 0,
                "performance.performance-check-interval", 20, "performance.hologram.update-interval", 20);
        server.tick(20);
        assertEquals(1, count(EntityType.ZOMBIE));
        assertTrue(server.getLog().stream().anyMatch(l -> l.contains("TPS bajo")));
        String info = ChatColor.stripColor(console("epicspawner info"));
        // Pulls the digits after "MSPT: " out of the info text. The whole text is passed as the
        // failure message so a wrong format is visible.
        assertTrue(Integer.parseInt(info.replaceAll("(?s).*MSPT: (\\d+).*", "$1")) > 50, info);

        slow.cancel();
        // Set in live config while TPS is low: the next refresh must still show DEFAULT_LINES,
        // because hologram refresh is paused too.
        plugin.getConfigManager().getConfig().set("performance.hologram.lines", List.of("stack", "stack", "stack", "stack"));
        server.tick(20);
        assertEquals(1, count(EntityType.ZOMBIE));
        assertEquals(DEFAULT_LINES, holo());
        assertTrue(server.getLog().stream().anyMatch(l -> l.contains("TPS recuperado")));
        server.tick(20);
        // Only after recovery do the next 20 ticks bring a second zombie and the new hologram
        // lines.
        assertEquals(2, count(EntityType.ZOMBIE));
        assertEquals(List.of("Stack: 1/10", "Stack: 1/10", "Stack: 1/10", "Stack: 1/10"), holo());
    }

    @Test
    void hologramsFollowChunksIntervalReloadAndConfig() throws Exception {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        // Unloading the chunk removes its holograms, and loading it again restores them after one
        // tick.
        world.unloadChunk(0, 0);
        assertEquals(List.of(), holo());
        world.getChunkAt(0, 0);
        server.tick();
        assertEquals(DEFAULT_LINES, holo());

        // "x" is not a known line key and appears as literal text. The change shows up on the 38th
        // tick after it is set, not before.
        plugin.getConfigManager().getConfig().set("performance.hologram.lines", List.of("stack", "x", "stack", "stack"));
        server.tick(37);
        assertEquals(DEFAULT_LINES, holo());
        server.tick();
        assertEquals(List.of("Stack: 1/10", "x", "Stack: 1/10", "Stack: 1/10"), holo());

        // The reload rereads config.yml, where the lines were never saved, so the default lines
        // come back.
        console("epicspawner reload");
        assertEquals(DEFAULT_LINES, holo());
        edit("config.yml", "performance.hologram.enabled", false);
        place(p, EntityType.COW, 9, 64, 5);
        // Disabling holograms also removes the stands already shown, not only those of new stacks.
        assertEquals(List.of(), holo());
    }

    @Test
    void explosionsSpareSpawnersOnlyWhilePrevented() {
        Player p = server.join("Steve");
        Block b = place(p, EntityType.ZOMBIE, 5, 64, 5);
        Block stone = world.getBlockAt(6, 64, 5);
        stone.setType(Material.STONE);
        // The explosion clears the stone next to it but spares the spawner while
        // drop.prevent-explosions keeps its default.
        world.createExplosion(b.getLocation(), 3, world.spawnEntity(b.getLocation(), EntityType.CREEPER));
        assertEquals(Material.AIR, stone.getType());
        assertEquals(Material.SPAWNER, b.getType());
        assertNotNull(plugin.getSpawnerManager().getAt(b));

        plugin.getConfigManager().getConfig().set("drop.prevent-explosions", false);
        world.createExplosion(b.getLocation(), 3, world.spawnEntity(b.getLocation(), EntityType.CREEPER));
        assertEquals(Material.AIR, b.getType());
        assertNull(plugin.getSpawnerManager().getAt(b));
        assertEquals(List.of(), holo());
        // 200 ticks with no zombie show that the destroyed stack was also removed from spawning.
        server.tick(200);
        assertEquals(0, count(EntityType.ZOMBIE));
    }

    @Test
    void stackPlacedJustBeforeReloadSurvivesIt() {
        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        console("epicspawner reload");
        // After the reload the info output still reports one spawner, and exactly four stands
        // exist, not a second set.
        assertTrue(console("epicspawner info").contains(lang("info-spawners", "count", 1)));
        assertEquals(DEFAULT_LINES, holo());
        server.tick(200);
        assertEquals(1, count(EntityType.ZOMBIE));
        // Stands the player on the block above the stack before toggling it. The status line,
        // index 2, then reads as deactivated.
        p.teleport(new Location(world, 5.5, 65, 5.5));
        assertEquals(lang("toggle-off"), run(p, "epicspawner toggle"));
        assertEquals("● Desactivado", holo().get(2));
    }
}

/*
 * Tracks placed spawner stacks in memory and drives their mob spawning. Each stack is held in two
 * maps, one by id and one by a "world;x;y;z" block key; register, unregister and removeStack keep
 * both in step and refresh the hologram. The constructor loads the data file, and startTasks then
 * runs a main-thread spawn timer plus an asynchronous save every 300 seconds. reload and shutdown
 * write the file before stopping or reloading. Each spawn tick checks lag mode, cooldown, loaded
 * chunk, entity crowding, spawner density and the type's definition before spawning up to the
 * configured amount.
 */
package dev.dradavia.epicspawner.spawner;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.SpawnerDefinition;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.models.SpawnerStack;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Gestor de spawners de EpicSpawner. Mantiene la lista en memoria, los
 * persiste a un archivo plano y administra el ciclo de spawn.
 */
public class SpawnerManager {

    private final EpicSpawner plugin;
    private final Map<UUID, SpawnerStack> byId = new ConcurrentHashMap<>();
    /**
     * Keys must use the same "world;x;y;z" format as locationKey, because loadFromDisk and
     * removeStack build them by hand.
     */
    private final Map<String, SpawnerStack> byLocation = new ConcurrentHashMap<>();
    /**
     * Per-player limit overrides live only here: saveToDisk does not write them and loadFromDisk
     * does not read them.
     */
    private final Map<UUID, Integer> playerLimits = new ConcurrentHashMap<>();
    private final File dataFile;
    private BukkitTask spawnTask;
    private BukkitTask saveTask;
    private long totalSpawns = 0;
    private final Random random = new Random();

    public SpawnerManager(EpicSpawner plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "spawners_data.dat");
        loadFromDisk();
    }

    public void startTasks() {
        // The spawn period is never below 20 ticks; a configured rate of 5 still runs once every
        // 20 ticks.
        int period = Math.max(20, plugin.getConfigManager().getSpawnRate());
        spawnTask = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, period, period);
        // 20 × 300 = 6000 ticks, so the first save and each later one come every 300 seconds, off
        // the main thread.
        saveTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::saveToDisk, 20L * 300, 20L * 300);
    }

    // Synchronized with saveToDisk, so an asynchronous save still running finishes before the maps
    // are cleared and read back, and two saves never write the file at once.
    public synchronized void reload() {
        if (spawnTask != null) spawnTask.cancel();
        if (saveTask != null) saveTask.cancel();
        // Saved first, so the stacks placed since the last save are read back with the rest.
        saveToDisk();
        byId.clear();
        byLocation.clear();
        loadFromDisk();
        startTasks();
    }

    public void shutdown() {
        if (spawnTask != null) spawnTask.cancel();
        if (saveTask != null) saveTask.cancel();
        // Tasks are cancelled first so no spawn tick or timed save runs during the final write.
        saveToDisk();
    }

    // -- Registro ------------------------------------------------------------

    public SpawnerStack register(Location loc, EntityType type, int stack, UUID owner) {
        String key = locationKey(loc);
        SpawnerStack existing = byLocation.get(key);
        // A second placement on an occupied block only adds to the stack count; the new type and
        // owner are ignored.
        if (existing != null) {
            existing.setStack(existing.getStack() + stack);
            plugin.getHologramManager().update(existing);
            return existing;
        }
        UUID id = UUID.randomUUID();
        SpawnerStack s = new SpawnerStack(id, loc.getWorld().getName(),
            loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(),
            type.name(), stack, true, owner);
        byId.put(id, s);
        byLocation.put(key, s);
        plugin.getHologramManager().update(s);
        return s;
    }

    public boolean unregister(Location loc) {
        String key = locationKey(loc);
        // Removal goes through the location map to find the id, then clears the id map, so both
        // maps lose the entry together.
        SpawnerStack s = byLocation.remove(key);
        if (s != null) {
            byId.remove(s.getId());
            plugin.getHologramManager().remove(s);
            return true;
        }
        return false;
    }

    public SpawnerStack getAt(Location loc) {
        return byLocation.get(locationKey(loc));
    }

    public SpawnerStack getAt(Block block) {
        if (block == null) return null;
        return getAt(block.getLocation());
    }

    public Collection<SpawnerStack> getAll() {
        // A read-only live view of the map values, so it reflects later changes.
        return Collections.unmodifiableCollection(byId.values());
    }

    public List<SpawnerStack> getSpawnersByOwner(UUID owner) {
        if (owner == null) return Collections.emptyList();
        return byId.values().stream().filter(s -> owner.equals(s.getOwner())).collect(Collectors.toList());
    }

    public int countByOwner(UUID owner) {
        if (owner == null) return 0;
        return (int) byId.values().stream().filter(s -> owner.equals(s.getOwner())).count();
    }

    public int countInChunk(Chunk chunk) {
        if (chunk == null) return 0;
        int cx = chunk.getX(), cz = chunk.getZ();
        String world = chunk.getWorld().getName();
        int n = 0;
        for (SpawnerStack s : byId.values()) {
            if (!s.getWorldName().equals(world)) continue;
            // Shifting a block coordinate right by 4 gives its chunk coordinate and rounds
            // negatives down: x = 17 gives 1, x = −1 gives −1. The count scans every stack.
            if (s.getX() >> 4 != cx || s.getZ() >> 4 != cz) continue;
            n++;
        }
        return n;
    }

    // -- Limites --------------------------------------------------------------

    public int getPlayerLimit(UUID player) {
        // Falls back to the configured default when no override was set.
        return playerLimits.getOrDefault(player, plugin.getConfigManager().getDefaultPlayerLimit());
    }

    public void setPlayerLimit(UUID player, int limit) {
        playerLimits.put(player, limit);
    }

    public boolean canPlaceMore(UUID player) {
        // Placements without an owner are never limited.
        if (player == null) return true;
        Player online = Bukkit.getPlayer(player);
        // The bypass permission is only checked for online players; offline owners fall through to
        // the count.
        if (online != null && online.hasPermission(plugin.getConfigManager().getLimitBypassPermission())) {
            return true;
        }
        int count = countByOwner(player);
        // With a limit of 5, an owner with 4 stacks may place one more and one with 5 may not.
        return count < getPlayerLimit(player);
    }

    // -- Estado ----------------------------------------------------------------

    public void toggle(SpawnerStack s) {
        s.setEnabled(!s.isEnabled());
        plugin.getHologramManager().update(s);
    }

    public long getTotalSpawns() { return totalSpawns; }

    // -- Tick de spawn ----------------------------------------------------------

    private void tick() {
        // Nothing runs while lag mode is on, and lastSpawn stays unchanged, so paused spawners
        // fire as soon as it clears.
        if (plugin.getPerformanceManager().isLagMode()) return;
        long now = System.currentTimeMillis();
        long cooldown = plugin.getConfigManager().getSpawnCooldownMs();
        int maxNearby = plugin.getConfigManager().getMaxNearbyMobs();
        int checkRadius = plugin.getConfigManager().getCheckRadius();
        int spawnAmount = plugin.getConfigManager().getSpawnAmount();
        int maxEntities = plugin.getConfigManager().getMaxEntitiesPerChunk();

        for (SpawnerStack s : byId.values()) {
            if (!s.isEnabled()) continue;
            // Cooldown is in wall-clock milliseconds from the stack's last spawn. Every skip
            // before the spawn loop leaves lastSpawn untouched, so the stack is tried again on the
            // next tick.
            if (now - s.getLastSpawn() < cooldown) continue;
            World world = Bukkit.getWorld(s.getWorldName());
            if (world == null) continue;
            // Checked before getChunkAt so an unloaded chunk is skipped instead of being loaded.
            if (!world.isChunkLoaded(s.getX() >> 4, s.getZ() >> 4)) continue;
            Chunk chunk = world.getChunkAt(s.getX() >> 4, s.getZ() >> 4);
            // A limit of zero or below turns off the per-chunk entity check.
            if (maxEntities > 0) {
                int chunkCount = plugin.getPerformanceManager().getEntitiesInChunk(chunk);
                if (chunkCount >= maxEntities) continue;
            }
            int nearby = countMobsNear(s.toLocation(), checkRadius);
            if (nearby >= maxNearby) continue;
            int perChunk = plugin.getConfigManager().getMaxSpawnersPerChunk();
            if (perChunk > 0 && countInChunk(chunk) > perChunk) continue;
            EntityType type;
            // A stored type name that no longer matches an EntityType skips the stack on every
            // tick.
            try { type = EntityType.valueOf(s.getEntityTypeName()); }
            catch (IllegalArgumentException ex) { continue; }
            SpawnerDefinition def = plugin.getSpawnerConfigManager().getDefinition(type);
            if (def != null && !def.isEnabled()) continue;
            // A missing definition allows spawning; a definition with an empty world list allows
            // every world.
            if (def != null && !def.getWorlds().isEmpty() && !def.getWorlds().contains(world.getName())) continue;
            // The count is the smaller of the configured amount and the stack size, with at least
            // one per stack: amount 3 and stack 10 give 3; amount 3 and stack 0 give 1.
            int toSpawn = Math.min(spawnAmount, Math.max(1, s.getStack()));
            for (int i = 0; i < toSpawn; i++) {
                if (plugin.getPerformanceManager().isLagMode()) break;
                spawnOne(s, type, world);
            }
            // Set even when the loop stopped early for lag mode or every spawn failed, so the
            // cooldown starts either way.
            s.setLastSpawn(now);
        }
    }

    private void spawnOne(SpawnerStack s, EntityType type, World world) {
        if (plugin.getPerformanceManager().isLagMode()) return;
        Location loc = s.toLocation();
        if (loc == null) return;
        // Each offset falls in [−1, 1), so mobs land within about one block of the spawner
        // horizontally, half a block above its base.
        double dx = (random.nextDouble() - 0.5) * 2.0;
        double dz = (random.nextDouble() - 0.5) * 2.0;
        Location spawnAt = loc.clone().add(dx, 0.5, dz);
        // If the chosen point is inside a solid block it is tried one block higher; if that is
        // solid too the spawn is dropped without counting.
        if (spawnAt.getBlock().getType().isSolid()) {
            spawnAt.add(0, 1, 0);
        }
        if (spawnAt.getBlock().getType().isSolid()) return;
        try {
            Entity e = world.spawnEntity(spawnAt, type);
            if (e != null) {
                s.incrementSpawnCount();
                totalSpawns++;
                // Spawned mobs are marked not to despawn when players move far away.
                if (e instanceof LivingEntity) {
                    ((LivingEntity) e).setRemoveWhenFarAway(false);
                }
            }
        } catch (Exception ex) {
            // Failures are logged at debug level and swallowed so one bad spawn does not stop the
            // tick.
            LoggerUtil.debug("Error spawneando " + type + ": " + ex.getMessage());
        }
    }

    private int countMobsNear(Location loc, int radius) {
        // Returning the maximum makes the caller's nearby-mob check fail, so a stack with no valid
        // location never spawns.
        if (loc == null || loc.getWorld() == null) return Integer.MAX_VALUE;
        int r = radius * radius;
        int count = 0;
        // The box reaches radius blocks from the spawner on each axis, so a radius of 8 searches
        // 16 × 16 × 16.
        for (Entity e : loc.getWorld().getNearbyEntities(loc, radius, radius, radius)) {
            if (e instanceof LivingEntity && !(e instanceof Player) && !(e instanceof ArmorStand)) {
                count++;
            }
        }
        return count;
    }

    // -- Persistencia -----------------------------------------------------------

    private void loadFromDisk() {
        if (!dataFile.exists()) return;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                new FileInputStream(dataFile), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // The pipe is escaped because split takes a regex, where a bare pipe means
                // alternation.
                String[] parts = line.split("\\|");
                // Lines with fewer than 8 fields are skipped without a warning.
                if (parts.length < 8) continue;
                try {
                    UUID id = UUID.fromString(parts[0]);
                    String world = parts[1];
                    int x = Integer.parseInt(parts[2]);
                    int y = Integer.parseInt(parts[3]);
                    int z = Integer.parseInt(parts[4]);
                    String type = parts[5];
                    int stack = Integer.parseInt(parts[6]);
                    // Any value other than "true", ignoring case, loads the stack as disabled.
                    boolean enabled = Boolean.parseBoolean(parts[7]);
                    // The owner field is optional; a missing field or the literal "null" gives no
                    // owner.
                    UUID owner = parts.length > 8 && !parts[8].equals("null") ? UUID.fromString(parts[8]) : null;
                    SpawnerStack s = new SpawnerStack(id, world, x, y, z, type, stack, enabled, owner);
                    byId.put(id, s);
                    byLocation.put(world + ";" + x + ";" + y + ";" + z, s);
                } catch (Exception ex) {
                    LoggerUtil.warn("Línea corrupta en spawners_data.dat: " + line);
                }
            }
        } catch (IOException e) {
            LoggerUtil.error("Error cargando spawners_data.dat: " + e.getMessage());
        }
        // The count is logged even after a read error, reporting whatever loaded before it.
        LoggerUtil.info("&8[&bSpawner&8] &7Cargados &b" + byId.size() + " &7spawners desde disco.");
    }

    /**
     * Runs on the async timer while the main thread edits the maps; ConcurrentHashMap iteration
     * does not throw on concurrent change, but may or may not include edits made during the write.
     */
    private synchronized void saveToDisk() {
        try {
            // Creates the plugin folder if it does not exist yet.
            dataFile.getParentFile().mkdirs();
            // Opening the stream replaces the file's contents, so each save is a full snapshot.
            try (BufferedWriter w = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(dataFile), StandardCharsets.UTF_8))) {
                // The header starts with "#" so loadFromDisk skips it.
                w.write("# EpicSpawner data | id|world|x|y|z|type|stack|enabled|owner");
                w.newLine();
                for (SpawnerStack s : byId.values()) {
                    w.write(s.getId() + "|" + s.getWorldName() + "|" + s.getX() + "|" + s.getY() + "|" + s.getZ()
                        + "|" + s.getEntityTypeName() + "|" + s.getStack() + "|" + s.isEnabled()
                        + "|" + (s.getOwner() == null ? "null" : s.getOwner()));
                    w.newLine();
                }
            }
        } catch (IOException e) {
            LoggerUtil.error("Error guardando spawners_data.dat: " + e.getMessage());
        }
    }

    private String locationKey(Location loc) {
        // Built from block coordinates, so any point inside the same block gives the same key.
        return loc.getWorld().getName() + ";" + loc.getBlockX() + ";" + loc.getBlockY() + ";" + loc.getBlockZ();
    }

    // -- Eventos de bloque (colocar/romper) ---------------------------------

    public void onSpawnerPlaced(Block block, Player placer, int stack) {
        if (block == null || !(block.getState() instanceof CreatureSpawner)) return;
        CreatureSpawner cs = (CreatureSpawner) block.getState();
        EntityType type = cs.getSpawnedType();
        // The mob type comes from the placed block's state; non-spawnable types are not tracked.
        if (type == null || !type.isSpawnable()) return;
        if (!canPlaceMore(placer.getUniqueId())) {
            // Over the limit, the block is removed and dropped back as an item of the same type
            // and stack size, and the player is told the limit.
            block.setType(Material.AIR);
            block.getWorld().dropItemNaturally(block.getLocation(),
                SpawnerItemFactory.create(type, stack));
            placer.sendMessage(plugin.getLanguageManager().tr(placer, "limit-reached",
                "limit", getPlayerLimit(placer.getUniqueId())));
            return;
        }
        register(block.getLocation(), type, stack, placer.getUniqueId());
    }

    public SpawnerStack onSpawnerBroken(Block block) {
        if (block == null || block.getType() != Material.SPAWNER) return null;
        // Only looks the stack up; it stays registered until removeStack or unregister is called.
        return getAt(block);
    }

    public void removeStack(SpawnerStack s) {
        byId.remove(s.getId());
        // Rebuilds the location key from the stored fields in the same format as locationKey.
        byLocation.remove(s.getWorldName() + ";" + s.getX() + ";" + s.getY() + ";" + s.getZ());
        plugin.getHologramManager().remove(s);
    }
}

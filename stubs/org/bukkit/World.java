// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Blocks (air unless set), chunks that load when touched, and entities. Spawner blocks in loaded
 * chunks spawn their type every VANILLA_SPAWN_DELAY ticks through a cancellable SpawnerSpawnEvent.
 */
public class World {

    public static final int VANILLA_SPAWN_DELAY = 100;

    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final Map<List<Integer>, EntityType> spawnerTypes = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new LinkedHashSet<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    // -- Blocks -------------------------------------------------------------------

    public Block getBlockAt(int x, int y, int z) {
        getChunkAt(x >> 4, z >> 4);
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public Material getType(int x, int y, int z) { return blocks.getOrDefault(List.of(x, y, z), Material.AIR); }

    /** A new spawner block holds the default PIG type; any other material clears it. */
    public void setType(int x, int y, int z, Material m) {
        List<Integer> k = List.of(x, y, z);
        if (m == Material.AIR) blocks.remove(k); else blocks.put(k, m);
        if (m == Material.SPAWNER) spawnerTypes.put(k, EntityType.PIG); else spawnerTypes.remove(k);
    }

    public EntityType getSpawnerType(int x, int y, int z) { return spawnerTypes.get(List.of(x, y, z)); }

    public void setSpawnerType(int x, int y, int z, EntityType t) {
        if (getType(x, y, z) == Material.SPAWNER) spawnerTypes.put(List.of(x, y, z), t);
    }

    // -- Chunks ---------------------------------------------------------------------

    public boolean isChunkLoaded(int cx, int cz) { return loadedChunks.contains(List.of(cx, cz)); }

    public Chunk getChunkAt(int cx, int cz) {
        Chunk c = new Chunk(this, cx, cz);
        if (loadedChunks.add(List.of(cx, cz))) Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(c));
        return c;
    }

    public Chunk[] getLoadedChunks() {
        List<Chunk> out = new ArrayList<>();
        for (List<Integer> k : loadedChunks) out.add(new Chunk(this, k.get(0), k.get(1)));
        return out.toArray(new Chunk[0]);
    }

    public boolean unloadChunk(int cx, int cz) {
        if (!isChunkLoaded(cx, cz)) return false;
        Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(new Chunk(this, cx, cz)));
        loadedChunks.remove(List.of(cx, cz));
        return true;
    }

    // -- Entities ------------------------------------------------------------------

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public Entity spawnEntity(Location loc, EntityType type) {
        Entity e = create(loc, type);
        entities.add(e);
        return e;
    }

    public <T extends Entity> T spawn(Location loc, Class<T> clazz, Consumer<T> before) {
        for (EntityType t : EntityType.values()) {
            if (t.getEntityClass() == clazz) {
                T e = clazz.cast(create(loc, t));
                before.accept(e);
                entities.add(e);
                return e;
            }
        }
        throw new IllegalArgumentException("Cannot spawn " + clazz.getSimpleName());
    }

    public Item dropItemNaturally(Location loc, ItemStack item) {
        // The item lands exactly at loc, without the random offset that a server gives a natural
        // drop.
        Item e = new Item(loc.clone(), item.clone());
        entities.add(e);
        return e;
    }

    public Collection<Entity> getNearbyEntities(Location l, double dx, double dy, double dz) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            Location p = e.getLocation();
            if (Math.abs(p.getX() - l.getX()) <= dx && Math.abs(p.getY() - l.getY()) <= dy
                    && Math.abs(p.getZ() - l.getZ()) <= dz) out.add(e);
        }
        return out;
    }

    public void removeEntity(Entity e) { entities.remove(e); }

    private Entity create(Location loc, EntityType type) {
        if (!type.isSpawnable()) throw new IllegalArgumentException("Cannot spawn " + type);
        Location at = new Location(this, loc.getX(), loc.getY(), loc.getZ());
        if (type.getEntityClass() == ArmorStand.class) return new ArmorStand(at);
        if (type.isAlive()) return new LivingEntity(type, at);
        return new Entity(type, at);
    }

    /**
     * An explosion of the given radius at loc caused by source: every non-air block in the sphere
     * goes into an EntityExplodeEvent, and unless it is cancelled the blocks left in its list
     * become air and the source is removed.
     */
    public boolean createExplosion(Location loc, float power, Entity source) {
        // The blast is an exact sphere of radius ceil(power), with no randomness, block resistance
        // or entity damage, unlike a server explosion. The source entity is also removed here,
        // which a server explosion does not do.
        int r = (int) Math.ceil(power);
        List<Block> hit = new ArrayList<>();
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            if (x * x + y * y + z * z > r * r) continue;
            Block b = getBlockAt(loc.getBlockX() + x, loc.getBlockY() + y, loc.getBlockZ() + z);
            if (b.getType() != Material.AIR) hit.add(b);
        }
        EntityExplodeEvent event = new EntityExplodeEvent(hit);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        for (Block b : event.blockList()) b.setType(Material.AIR);
        if (source != null) source.remove();
        return true;
    }

    /** Vanilla spawner blocks in loaded chunks spawn one mob of their type on every delay. */
    public void tick(long tick) {
        // Every spawner fires on one fixed 100-tick beat, needs no player nearby and makes one
        // mob. In vanilla, a spawner waits a random 200 to 800 ticks, needs a player near, and can
        // spawn several mobs.
        if (tick % VANILLA_SPAWN_DELAY != 0) return;
        for (Map.Entry<List<Integer>, EntityType> s : new ArrayList<>(spawnerTypes.entrySet())) {
            List<Integer> k = s.getKey();
            if (!isChunkLoaded(k.get(0) >> 4, k.get(2) >> 4)) continue;
            Block block = new Block(this, k.get(0), k.get(1), k.get(2));
            Entity mob = create(block.getLocation().add(0.5, 1, 0.5), s.getValue());
            SpawnerSpawnEvent event = new SpawnerSpawnEvent((CreatureSpawner) block.getState());
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) entities.add(mob);
        }
    }
}

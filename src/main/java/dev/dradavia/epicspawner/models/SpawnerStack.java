/*
 * Holds the record of one placed stacked spawner. Its identity, coordinates, entity type name and
 * owner are fixed, while the stack size, enabled flag and spawn bookkeeping can change. The world
 * is kept as a name, so the record can exist while that world is unloaded. toLocation() resolves
 * it only when called.
 */
package dev.dradavia.epicspawner.models;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Un EpicSpawner colocado: posición de bloque, tipo, tamaño del stack, estado y dueño.
 */
public class SpawnerStack {

    private final UUID id;
    private final String worldName;
    private final int x;
    private final int y;
    private final int z;
    /**
     * Kept as a plain name such as "ZOMBIE", so it is stored and compared as text rather than as
     * an enum value.
     */
    private final String entityTypeName;
    private int stack;
    private boolean enabled;
    private final UUID owner;
    /**
     * lastSpawn and spawnCount are not constructor arguments, so every new record starts both at
     * zero.
     */
    private long lastSpawn;
    private long spawnCount;

    public SpawnerStack(UUID id, String worldName, int x, int y, int z, String entityTypeName,
                        int stack, boolean enabled, UUID owner) {
        this.id = id;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.entityTypeName = entityTypeName;
        this.stack = stack;
        this.enabled = enabled;
        this.owner = owner;
    }

    public UUID getId() { return id; }
    public String getWorldName() { return worldName; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public String getEntityTypeName() { return entityTypeName; }
    public int getStack() { return stack; }
    public void setStack(int stack) { this.stack = stack; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public UUID getOwner() { return owner; }
    public long getLastSpawn() { return lastSpawn; }
    public void setLastSpawn(long lastSpawn) { this.lastSpawn = lastSpawn; }
    public void incrementSpawnCount() { spawnCount++; }

    /**
     * The block's location, or null while its world is not loaded.
     */
    public Location toLocation() {
        // The coordinates are block integers, so the Location is the block's corner, not its
        // center; for example (5, 64, 5) rather than (5.5, 64, 5.5).
        World world = Bukkit.getWorld(worldName);
        return world == null ? null : new Location(world, x, y, z);
    }
}

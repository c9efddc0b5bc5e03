// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public class CreatureSpawner extends BlockState {

    private EntityType spawnedType;

    public CreatureSpawner(Block block, EntityType spawnedType) {
        super(block, Material.SPAWNER);
        this.spawnedType = spawnedType;
    }

    public EntityType getSpawnedType() { return spawnedType; }
    public void setSpawnedType(EntityType type) { this.spawnedType = type; }

    @Override
    public boolean update() {
        if (!super.update()) return false;
        getWorld().setSpawnerType(getBlock().getX(), getBlock().getY(), getBlock().getZ(), spawnedType);
        return true;
    }
}

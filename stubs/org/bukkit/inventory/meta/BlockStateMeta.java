// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;

/** The meta of a block item that carries a block state, such as a spawner and its mob type. */
public class BlockStateMeta extends ItemMeta {

    private BlockState state;

    public BlockStateMeta(BlockState state) { this.state = state; }

    public BlockState getBlockState() { return state.clone(); }
    public void setBlockState(BlockState state) { this.state = state.clone(); }

    @Override
    public BlockStateMeta clone() {
        BlockStateMeta c = (BlockStateMeta) super.clone();
        c.state = state.clone();
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && spawned(state) == spawned(((BlockStateMeta) o).state);
    }

    @Override
    public int hashCode() { return Objects.hash(super.hashCode(), spawned(state)); }

    private static Object spawned(BlockState s) { return s instanceof CreatureSpawner cs ? cs.getSpawnedType() : null; }
}

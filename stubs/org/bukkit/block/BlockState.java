// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A copy of a block's state, or of an item's block (block null). */
public class BlockState implements Cloneable {

    private final Block block;
    private final Material type;

    public BlockState(Block block, Material type) {
        this.block = block;
        this.type = type;
    }

    public Block getBlock() { return block; }
    public Material getType() { return type; }
    public World getWorld() { return block.getWorld(); }
    public Location getLocation() { return block.getLocation(); }

    /** Writes the snapshot back; false when the block is gone or holds another material now. */
    public boolean update() {
        return block != null && block.getType() == type;
    }

    @Override
    public BlockState clone() {
        try {
            return (BlockState) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.CancellableEvent;

/** An entity explodes; the blocks left in blockList() are destroyed. */
public class EntityExplodeEvent extends CancellableEvent {

    private final List<Block> blocks;

    public EntityExplodeEvent(List<Block> blocks) { this.blocks = blocks; }

    public List<Block> blockList() { return blocks; }
}

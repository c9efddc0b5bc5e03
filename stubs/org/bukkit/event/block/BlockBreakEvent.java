// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class BlockBreakEvent extends CancellableEvent {

    private final Block block;
    private final Player player;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    /** The stand-in drops neither experience nor vanilla items, so these change nothing. */
    public void setExpToDrop(int exp) {}
    public void setDropItems(boolean dropItems) {}
}

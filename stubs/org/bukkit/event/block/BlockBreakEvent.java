// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class BlockBreakEvent extends CancellableEvent {

    private final Block block;
    private final Player player;
    private int exp;
    private boolean dropItems = true;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    public void setExpToDrop(int exp) { this.exp = exp; }
    public void setDropItems(boolean dropItems) { this.dropItems = dropItems; }
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends CancellableEvent {

    private final Block placed;
    private final BlockState replaced;
    private final ItemStack itemInHand;
    private final Player player;

    public BlockPlaceEvent(Block placed, BlockState replaced, ItemStack itemInHand, Player player) {
        this.placed = placed;
        this.replaced = replaced;
        this.itemInHand = itemInHand;
        this.player = player;
    }

    public Block getBlock() { return placed; }
    public BlockState getBlockReplacedState() { return replaced; }
    public ItemStack getItemInHand() { return itemInHand; }
    public Player getPlayer() { return player; }
}

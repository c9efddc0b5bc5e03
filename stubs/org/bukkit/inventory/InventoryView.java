// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** What a player has open: a top inventory above the player's own. */
public class InventoryView {

    private final Player player;
    private final Inventory top;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public Player getPlayer() { return player; }
    public Inventory getTopInventory() { return top; }
    public String getTitle() { return top.getTitle(); }
}

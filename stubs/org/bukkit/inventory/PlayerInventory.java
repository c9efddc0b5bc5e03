// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.inventory;

import org.bukkit.Material;

/** The 36 slots of a player; the main hand is the held slot, 0 unless changed. */
public class PlayerInventory extends Inventory {

    private int heldSlot;

    public PlayerInventory() { super(36, "Player"); }

    public ItemStack getItemInMainHand() {
        ItemStack s = getItem(heldSlot);
        return s != null ? s : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
    public void setHeldItemSlot(int slot) { heldSlot = slot; }
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** A fixed number of slots; addItem merges into similar stacks first, then fills empty slots. */
public class Inventory {

    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return slots.length; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public ItemStack[] getContents() { return slots.clone(); }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) if (slots[i] == null) return i;
        return -1;
    }

    public int first(Material m) {
        for (int i = 0; i < slots.length; i++) if (slots[i] != null && slots[i].getType() == m) return i;
        return -1;
    }

    /** Returns what did not fit, keyed by the index of the argument it came from. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            int max = item.getType().getMaxStackSize();
            for (ItemStack s : slots) {
                if (item.getAmount() == 0) break;
                if (s == null || !s.isSimilar(item) || s.getAmount() >= max) continue;
                int moved = Math.min(max - s.getAmount(), item.getAmount());
                s.setAmount(s.getAmount() + moved);
                item.setAmount(item.getAmount() - moved);
            }
            while (item.getAmount() > 0 && firstEmpty() != -1) {
                ItemStack part = item.clone();
                part.setAmount(Math.min(max, item.getAmount()));
                slots[firstEmpty()] = part;
                item.setAmount(item.getAmount() - part.getAmount());
            }
            if (item.getAmount() > 0) left.put(i, item);
        }
        return left;
    }
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** A material, an amount and a meta that is handed out as a copy. */
public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null; }

    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : ItemMeta.forMaterial(type); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() { return getItemMeta().getEnchants(); }
    public boolean containsEnchantment(Enchantment e) { return getEnchantments().containsKey(e); }

    /** Same material and meta, whatever the amount. */
    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && Objects.equals(getItemMeta(), o.getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        c.setItemMeta(meta);
        return c;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }

    @Override
    public int hashCode() { return Objects.hash(type, amount); }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (meta != null ? ", " + meta : "") + "}"; }
}

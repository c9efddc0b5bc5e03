package dev.dradavia.epicspawner.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Construcción de items de menú con colores '&'.
 */
public final class ItemUtil {

    private ItemUtil() {}

    /**
     * Name and lore get their '&' codes translated. Glow adds a hidden enchantment for the
     * enchanted look.
     */
    public static ItemStack build(Material material, int amount, String name, List<String> lore, boolean glow) {
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(color(name));
        meta.setLore(color(lore));
        if (glow) {
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        item.setItemMeta(meta);
        return item;
    }

    /** Filler pane with a blank name. */
    public static ItemStack fillBlank(Material material) {
        return build(material, 1, " ", new ArrayList<>(), false);
    }

    public static String color(String s) {
        return s == null ? "" : ChatColor.translateAlternateColorCodes('&', s);
    }

    public static List<String> color(List<String> lines) {
        List<String> out = new ArrayList<>();
        if (lines != null) for (String l : lines) out.add(color(l));
        return out;
    }
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public final class Enchantment {

    public static final Enchantment SILK_TOUCH = new Enchantment("silk_touch");
    public static final Enchantment DURABILITY = new Enchantment("unbreaking");

    private final NamespacedKey key;

    private Enchantment(String key) { this.key = NamespacedKey.minecraft(key); }

    public NamespacedKey getKey() { return key; }

    @Override
    public String toString() { return key.toString(); }
}

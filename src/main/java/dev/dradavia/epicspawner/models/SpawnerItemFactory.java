/*
 * Builds and reads spawner items. create delegates to applyMeta, which writes the mob type into
 * the item's spawner block state and sets a display name and lore built from the type's
 * SpawnerDefinition, falling back to the enum name and one star when no definition exists.
 * readType reads that block-state type back, and isEpicSpawner accepts any spawner item whose type
 * is a living, spawnable mob. readStack recovers the count by parsing the Stack lore line that
 * applyMeta writes, and getRarityColor maps a rarity to a colour code.
 */
package dev.dradavia.epicspawner.models;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.utils.ItemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class SpawnerItemFactory {

    // PERSISTENT KEYS
    public static final String PERSISTENT_KEY_OWNER = "epicspawner:owner";
    public static final String PERSISTENT_KEY_STACK = "epicspawner:stack";
    public static final String PERSISTENT_KEY_TYPE = "epicspawner:type";
    public static final String PERSISTENT_KEY_ID = "epicspawner:id";

    private SpawnerItemFactory() {}

    /**
     * A null type becomes PIG and an amount below 1 becomes 1; that amount is also the stack
     * number printed in the lore.
     */
    public static ItemStack create(EntityType type, int amount) {
        if (type == null) type = EntityType.PIG;
        if (amount < 1) amount = 1;

        ItemStack item = new ItemStack(Material.SPAWNER, amount);
        applyMeta(item, type, amount, null);
        return item;
    }

    public static void applyMeta(ItemStack item, EntityType type, int stack, UUID owner) {
        if (item == null) return;
        
        ItemMeta meta = item.getItemMeta();

        // Apply type to BlockStateMeta
        if (meta instanceof BlockStateMeta bsm) {
            BlockState state = bsm.getBlockState();
            if (state instanceof CreatureSpawner) {
                ((CreatureSpawner) state).setSpawnedType(type);
                bsm.setBlockState(state);
            }
        }

        // The definition is looked up through the plugin's static instance, so the plugin must be
        // available before items are built.
        SpawnerDefinition def = EpicSpawner.get().getSpawnerConfigManager().getDefinition(type);
        String name = def != null ? def.getCustomName() : type.name();
        int stars = def != null ? def.getStars() : 1;

        // The star symbol is repeated once per star; a rarity worth 3 stars shows three of them.
        meta.setDisplayName(ItemUtil.color("&b&lEpicSpawner &8- " + name + " " + ItemUtil.color("&7" + "✪".repeat(stars))));

        List<String> lore = new ArrayList<>();
        lore.add("&8&m--------------------------------");
        lore.add("&fTipo: &b" + name);
        
        if (def != null) {
            lore.add("&fRareza: " + getRarityColor(def.getRarity()) + def.getRarity().name());
        }
        
        // Without a definition, the stars use grey, which is what getRarityColor returns for null.
        lore.add("&fEstrellas: " + getRarityColor(def != null ? def.getRarity() : null) + "✪".repeat(stars));
        lore.add("&fStack: &e" + stack);
        lore.add("&8");
        
        if (def != null && !def.getDescription().isEmpty()) {
            lore.add("&7Descripción:");
            lore.addAll(ItemUtil.color(def.getDescription()));
        }
        
        lore.add("&8");
        lore.add("&7Coloca en el mundo para activarlo.");
        lore.add("&7Rompe con &bSilk Touch &7para obtenerlo.");
        lore.add("&8&m--------------------------------");

        meta.setLore(ItemUtil.color(lore));
        
        item.setItemMeta(meta);
    }

    public static EntityType readType(ItemStack item) {
        if (item == null) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof BlockStateMeta) {
            BlockState state = ((BlockStateMeta) meta).getBlockState();
            if (state instanceof CreatureSpawner) {
                return ((CreatureSpawner) state).getSpawnedType();
            }
        }
        return null;
    }

    /**
     * Scans the lore for a line containing Stack:. With section signs turned into &, a line
     * written as "&fStack: &e3" splits into "&fStack:" and "&e3", and stripping the non-digits
     * from the second token gives 3.
     */
    public static int readStack(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return 1;
        ItemMeta meta = item.getItemMeta();
        if (meta.hasLore()) {
            for (String line : meta.getLore()) {
                String stripped = ItemUtil.color(line);
                if (stripped.contains("Stack:")) {
                    try {
                        String[] parts = stripped.replace("§", "&").split(" ");
                        for (int i = 0; i < parts.length; i++) {
                            // the label keeps its colour code prefix, e.g. "&fStack:"
                            if (parts[i].endsWith("Stack:") && i + 1 < parts.length) {
                                // A token without digits becomes an empty string, which throws
                                // NumberFormatException; that is caught, the scan moves on, and 1
                                // is returned if no line parses.
                                return Integer.parseInt(parts[i+1].replaceAll("[^0-9]", ""));
                            }
                        }
                    } catch (NumberFormatException ignored) {}
                }
            }
        }
        return 1;
    }

    /**
     * A null rarity gets grey like COMMON, and any unlisted rarity gets white.
     */
    public static String getRarityColor(Rarity r) {
        if (r == null) return "&7";
        switch(r) {
            case COMMON: return "&7";
            case UNCOMMON: return "&a";
            case RARE: return "&9";
            case EPIC: return "&5";
            case LEGENDARY: return "&6";
            default: return "&f";
        }
    }

    /**
     * No persistent key is checked, so any spawner item whose block state holds a living,
     * spawnable type counts.
     */
    public static boolean isEpicSpawner(ItemStack item) {
        if (item == null) return false;
        if (item.getType() != Material.SPAWNER) return false;
        
        // BlockStateMeta must hold a valid living mob type
        EntityType type = readType(item);
        return type != null && type.isSpawnable() && type.isAlive();
    }
}

/*
 * Serves spawner data to PlaceholderAPI under the identifier "epicspawner", registering the
 * expansion only when that plugin is loaded. onRequest first answers from a spawner item in the
 * player's hand, then falls back to the spawners the player owns for "value" and "count". Any
 * other key gives null.
 */
package dev.dradavia.epicspawner.hooks;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.SpawnerDefinition;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.models.SpawnerStack;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hook de PlaceholderAPI con expansión inline y nombre "epicspawner".
 * Se registra dinámicamente solo si PlaceholderAPI está cargado.
 */
public class PlaceholderAPIHook {

    private final EpicSpawner plugin;
    private Expansion expansion;

    public PlaceholderAPIHook(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    public boolean setup() {
        // Returns false without creating the expansion when PlaceholderAPI is absent.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) return false;
        try {
            expansion = new Expansion();
            expansion.register();
            return true;
        } catch (Exception e) {
            LoggerUtil.error("Error registrando PlaceholderAPI: " + e.getMessage());
            return false;
        }
    }

    public class Expansion extends PlaceholderExpansion {
        @NotNull @Override public String getIdentifier() { return "epicspawner"; }
        @NotNull @Override public String getAuthor()     { return "Kestrel"; }
        @NotNull @Override public String getVersion()    { return "1.0.0"; }
        /**
         * Returning true keeps the expansion registered when PlaceholderAPI reloads its
         * expansions.
         */
        @Override public boolean persist()               { return true; }

        @SuppressWarnings("deprecation")
        @Nullable
        @Override
        public String onRequest(OfflinePlayer p, @NotNull String params) {
            // Keys are lowercased, so "STACK" and "stack" resolve alike.
            String key = params.toLowerCase();
            // With no player every key, even an unknown one, resolves to "0".
            if (p == null) return "0";

            // Spawner que el jugador tiene en la mano
            if (p.getPlayer() != null) {
                ItemStack hand = p.getPlayer().getItemInHand();
                if (hand != null && hand.getType() == Material.SPAWNER) {
                    EntityType hType = SpawnerItemFactory.readType(hand);
                    if (hType != null) {
                        SpawnerDefinition def = plugin.getSpawnerConfigManager().getDefinition(hType);
                        int stack = SpawnerItemFactory.readStack(hand);
                        // The held item answers only these keys, and "status" is always "off" for
                        // an item. "value" without a definition, "count", and items whose type
                        // cannot be read fall through to the owned-spawner lookups below.
                        if (key.equals("stars"))
                            return String.valueOf(def != null ? def.getStars() : 1);
                        if (key.equals("status"))
                            return "off";
                        if (key.equals("stack"))
                            return String.valueOf(stack);
                        if (key.equals("type"))
                            return hType.name();
                        if (key.equals("value") && def != null) {
                            double v = plugin.getPriceConfigManager().computeSellPrice(hType, def.getRarity(), stack);
                            // The cast truncates, e.g. 149.99 becomes "149".
                            return String.valueOf((int) v);
                        }
                    }
                }
            }

            if (key.equals("value")) {
                double total = 0;
                for (SpawnerStack s : plugin.getSpawnerManager().getSpawnersByOwner(p.getUniqueId())) {
                    SpawnerDefinition def = plugin.getSpawnerConfigManager()
                            .getDefinition(s.getEntityTypeName() == null ? null : EntityType.valueOf(s.getEntityTypeName()));
                    if (def != null) {
                        // Each owned stack is priced by its own stack count, and stacks without a
                        // definition add nothing; e.g. 100.5 + 50.7 gives "151".
                        total += plugin.getPriceConfigManager().computeSellPrice(def.getType(), def.getRarity(), s.getStack());
                    }
                }
                return String.valueOf((int) total);
            }

            if (key.equals("count")) {
                return String.valueOf(plugin.getSpawnerManager().countByOwner(p.getUniqueId()));
            }

            // Null tells PlaceholderAPI the key is unknown.
            return null;
        }
    }
}

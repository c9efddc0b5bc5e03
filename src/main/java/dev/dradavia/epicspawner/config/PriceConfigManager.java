/*
 * Loads prices.yml with the same copy-if-absent, fill-missing-keys and save steps as config.yml.
 * It then parses the file into per-entity base prices, per-rarity buy and sell multipliers and
 * star-bonus settings, all held in fields. computeBuyPrice and computeSellPrice combine those
 * fields with the global buy and sell multipliers, which ConfigManager reads on each call. load
 * clears and rebuilds every map, so rerunning it reloads the file. Before the first load, the
 * getters fall back to their hard-coded defaults.
 */
package dev.dradavia.epicspawner.config;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.Rarity;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;

public class PriceConfigManager {

    private final EpicSpawner plugin;

    /**
     * Holds only the entity types listed under base-prices; any other type falls back to 100.0 in
     * getBasePrice.
     */
    private final Map<EntityType, Double> basePrices = new EnumMap<>(EntityType.class);
    /**
     * After load, this holds an entry for every Rarity.
     */
    private final Map<Rarity, Double> rarityMultipliers = new EnumMap<>(Rarity.class);
    private final Map<Rarity, Double> sellMultipliers = new EnumMap<>(Rarity.class);

    /**
     * These star-bonus defaults match the fallbacks load uses when the keys are missing.
     */
    private double starBonusPerStar = 0.10;
    private double starBonusMax = 1.00;
    private boolean starBonusEnabled = true;

    public PriceConfigManager(EpicSpawner plugin) { this.plugin = plugin; }

    public void load() {
        basePrices.clear();
        rarityMultipliers.clear();
        sellMultipliers.clear();

        File file = new File(plugin.getDataFolder(), "prices.yml");
        if (!file.exists()) plugin.saveResource("prices.yml", false);
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        InputStream ds = plugin.getResource("prices.yml");
        if (ds != null) {
            FileConfiguration def = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(ds, StandardCharsets.UTF_8));
            for (String k : def.getKeys(true)) if (!cfg.contains(k)) cfg.set(k, def.get(k));
            try { cfg.save(file); } catch (IOException e) { LoggerUtil.error("No se pudo guardar prices.yml: " + e.getMessage()); }
        }

        if (cfg.isConfigurationSection("base-prices")) {
            for (String key : cfg.getConfigurationSection("base-prices").getKeys(false)) {
                try {
                    // Keys must match the enum name exactly, since unlike rarity keys they are not
                    // upper-cased; a key such as zombie is skipped silently, and that type then
                    // costs the 100.0 fallback.
                    EntityType type = EntityType.valueOf(key);
                    basePrices.put(type, cfg.getDouble("base-prices." + key, 100.0));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        if (cfg.isConfigurationSection("rarity-multiplier")) {
            for (String key : cfg.getConfigurationSection("rarity-multiplier").getKeys(false)) {
                try {
                    Rarity r = Rarity.valueOf(key.toUpperCase(Locale.ROOT));
                    rarityMultipliers.put(r, cfg.getDouble("rarity-multiplier." + key, 1.0));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        // Every rarity without a valid entry gets 1.0, so a buy price always has a rarity
        // multiplier.
        for (Rarity r : Rarity.values()) rarityMultipliers.putIfAbsent(r, 1.0);

        if (cfg.isConfigurationSection("sell-multiplier")) {
            for (String key : cfg.getConfigurationSection("sell-multiplier").getKeys(false)) {
                double v = cfg.getDouble("sell-multiplier." + key, 0.45);
                // A default entry fills only rarities not yet set, while a named rarity uses put,
                // so a named value wins whatever the key order. With default 0.5 and one named
                // rarity at 0.7, that rarity gets 0.7 and the rest get 0.5.
                if (key.equalsIgnoreCase("default")) {
                    for (Rarity r : Rarity.values()) sellMultipliers.putIfAbsent(r, v);
                } else {
                    try { sellMultipliers.put(Rarity.valueOf(key.toUpperCase(Locale.ROOT)), v); }
                    catch (IllegalArgumentException ignored) {}
                }
            }
        }
        // Rarities still unset after both passes, including every rarity when the section is
        // missing, get 0.45.
        for (Rarity r : Rarity.values()) sellMultipliers.putIfAbsent(r, 0.45);

        starBonusEnabled = cfg.getBoolean("star-bonus.enabled", true);
        starBonusPerStar = cfg.getDouble("star-bonus.per-star", 0.10);
        starBonusMax = cfg.getDouble("star-bonus.max", 1.00);

        LoggerUtil.info("&8[&bConfig&8] &7prices.yml &acargado: " + basePrices.size() + " precios base.");
    }

    public double getBasePrice(EntityType t) { return basePrices.getOrDefault(t, 100.0); }
    public double getRarityMultiplier(Rarity r) { return rarityMultipliers.getOrDefault(r, 1.0); }
    public double getSellMultiplier(Rarity r) { return sellMultipliers.getOrDefault(r, 0.45); }

    /**
     * Example: base price 100, rarity multiplier 2.0 and global buy multiplier 1.5 give 100 × 2.0
     * × 1.5 = 300; no star bonus applies to buying.
     */
    public double computeBuyPrice(EntityType type, Rarity rarity) {
        return getBasePrice(type) * getRarityMultiplier(rarity) * plugin.getConfigManager().getBuyMultiplier();
    }

    public double computeSellPrice(EntityType type, Rarity rarity, int amount) {
        double base = getBasePrice(type) * getSellMultiplier(rarity) * plugin.getConfigManager().getSellMultiplier();
        if (starBonusEnabled) {
            // The bonus grows with the rarity's star count and is capped at starBonusMax. With
            // 0.10 per star, 3 stars give 0.30, so a base of 45 becomes 45 + 13.5 = 58.5. With 12
            // stars the bonus would be 1.2, capped to 1.0, which doubles the base.
            double bonusFactor = Math.min(starBonusMax, rarity.getStars() * starBonusPerStar);
            base = base + base * bonusFactor;
        }
        // An amount below 1, including zero or a negative number, is priced as 1, so 58.5 with
        // amount 0 returns 58.5, and with amount 2 returns 117.
        return base * Math.max(1, amount);
    }

    public boolean isStarBonusEnabled() { return starBonusEnabled; }
}

/*
 * Loads config.yml from the plugin data folder, first copying the bundled copy there if the file
 * is absent. It then fills in any key the bundled copy has but the user file lacks, and writes the
 * merged result back. The getters read the live FileConfiguration on every call, each with its own
 * hard-coded fallback. So load must run before any getter is used, and a later load swaps in the
 * re-read file. Values are returned as read, with no range checks.
 */
package dev.dradavia.epicspawner.config;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Gestor del config.yml.
 */
public class ConfigManager {

    private final EpicSpawner plugin;
    private FileConfiguration config;
    private File configFile;
    /**
     * Version this code expects; a file whose config-version is below it only logs a warning, and
     * loading goes on.
     */
    private int configVersion = 1;
    /**
     * Version read from the file at the last load, defaulting to 1 when the key is absent, so a
     * file without config-version counts as current.
     */
    private int currentVersion = 1;

    public ConfigManager(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    public void load() {
        configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
        currentVersion = config.getInt("config-version", 1);
        if (currentVersion < configVersion) {
            LoggerUtil.warn("config.yml desactualizado. Se recomienda revisar manualmente.");
        }
        // cargar defaults sin sobrescribir ajustes del usuario
        InputStream defaultsStream = plugin.getResource("config.yml");
        if (defaultsStream != null) {
            FileConfiguration defaults = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defaultsStream, StandardCharsets.UTF_8));
            // getKeys(true) lists section paths as well as leaves, so a whole missing section is
            // copied in one step, and a key the user deleted comes back on the next load; deleting
            // a key does not turn a feature off.
            for (String key : defaults.getKeys(true)) {
                if (!config.contains(key)) {
                    config.set(key, defaults.get(key));
                }
            }
            // The file is saved on every load that finds the bundled resource, even if nothing was
            // added; a failed save is only logged, and the merged values stay in memory for this
            // session.
            try {
                config.save(configFile);
            } catch (IOException e) {
                LoggerUtil.error("No se pudo guardar config.yml: " + e.getMessage());
            }
        }
        LoggerUtil.info("&8[&bConfig&8] &7config.yml &acargado.");
    }

    /**
     * Returns the object held since the last load; changes made through it are not written to disk
     * here, and a later load re-reads the file over them.
     */
    public FileConfiguration getConfig() { return config; }

    public String getDefaultLanguage() { return config.getString("language", "es"); }
    public boolean isDebug() { return config.getBoolean("debug", false); }

    /**
     * Each performance getter returns the file value unchecked, so a zero or negative entry
     * reaches callers as it is; the second argument is used only when the key is absent.
     */
    public int getSpawnRate() { return config.getInt("performance.spawn-rate", 200); }
    public int getSpawnAmount() { return config.getInt("performance.spawn-amount", 4); }
    public int getMaxNearbyMobs() { return config.getInt("performance.max-nearby-mobs", 6); }
    public int getCheckRadius() { return config.getInt("performance.check-radius", 8); }
    public int getMaxSpawnersPerChunk() { return config.getInt("performance.max-spawners-per-chunk", 4); }
    public int getMaxEntitiesPerChunk() { return config.getInt("performance.max-entities-per-chunk", 25); }
    public long getSpawnCooldownMs() { return config.getLong("performance.spawn-cooldown-ms", 1500L); }
    public double getPauseOnLowTps() { return config.getDouble("performance.pause-on-low-tps", 18.0); }
    public int getPerformanceCheckInterval() { return config.getInt("performance.performance-check-interval", 40); }
    public int getMaxStack() { return config.getInt("performance.max-stack", 10); }

    /**
     * This performance.hologram.enabled flag and holograms.enabled, read by
     * isHologramSystemEnabled, are separate keys that are set independently.
     */
    public boolean isHologramEnabled() { return config.getBoolean("performance.hologram.enabled", true); }
    public double getHologramHeight() { return config.getDouble("performance.hologram.height", 1.4); }
    public int getHologramUpdateInterval() { return config.getInt("performance.hologram.update-interval", 40); }

    public boolean isEconomyEnabled() { return config.getBoolean("economy.enabled", true); }
    /**
     * Global factors that PriceConfigManager multiplies on top of its per-rarity multipliers when
     * computing buy and sell prices.
     */
    public double getBuyMultiplier() { return config.getDouble("economy.buy-multiplier", 1.0); }
    public double getSellMultiplier() { return config.getDouble("economy.sell-multiplier", 1.0); }
    public int getMaxBuyAmount() { return config.getInt("economy.max-buy-amount", 64); }
    public boolean isMessageOnNoMoney() { return config.getBoolean("economy.message-on-no-money", true); }

    public boolean isRequireSilkTouch() { return config.getBoolean("drop.require-silk-touch", true); }
    public boolean isMessageOnNoSilk() { return config.getBoolean("drop.message-on-no-silk", true); }
    public boolean isPreventExplosions() { return config.getBoolean("drop.prevent-explosions", true); }
    public boolean isAllowCreativeBreak() { return config.getBoolean("drop.allow-in-creative", false); }
    
    // Holograms configurables
    public boolean isHologramSystemEnabled() { return config.getBoolean("holograms.enabled", true); }
    public boolean isUseDecentHolograms() { return config.getBoolean("holograms.use-decents", false); }
    
    // Límites por jugador
    public int getDefaultPlayerLimit() { return config.getInt("player-limits.default-limit", 50); }
    public String getLimitBypassPermission() { return config.getString("player-limits.bypass-permission", "epicspawner.bypass.limit"); }
    
    // Sonidos configurables
    public boolean isSoundsEnabled() { return config.getBoolean("sounds.enabled", true); }
    /**
     * Reads the path sounds.<key>, for example getSound("break") reads sounds.break; a missing
     * entry yields an empty string rather than null.
     */
    public String getSound(String key) { return config.getString("sounds." + key, ""); }
}

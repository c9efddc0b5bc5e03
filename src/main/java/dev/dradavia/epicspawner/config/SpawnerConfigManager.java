/*
 * Loads spawners.yml into one definition per entity type, keyed by EntityType and rebuilt from
 * scratch on each load. After the same copy-and-fill-missing-keys merge with the bundled file,
 * each top-level key is checked as an exact EntityType name and as a spawnable living type. The
 * fields of its section are then read with fallbacks. Disabled entries are still stored:
 * getEnabled filters them out, while getDefinitions and getDefinition expose every stored entry.
 */
package dev.dradavia.epicspawner.config;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.Rarity;
import dev.dradavia.epicspawner.models.SpawnerDefinition;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;

/**
 * Carga spawners.yml. Controla qué EntityType están habilitados, su rareza,
 * categoría, nombre custom, descripción y mundos donde puede aparecer.
 */
public class SpawnerConfigManager {

    private final EpicSpawner plugin;
    private final Map<EntityType, SpawnerDefinition> definitions = new EnumMap<>(EntityType.class);

    public SpawnerConfigManager(EpicSpawner plugin) { this.plugin = plugin; }

    public void load() {
        definitions.clear();
        File file = new File(plugin.getDataFolder(), "spawners.yml");
        if (!file.exists()) plugin.saveResource("spawners.yml", false);
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        InputStream ds = plugin.getResource("spawners.yml");
        if (ds != null) {
            FileConfiguration def = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(ds, StandardCharsets.UTF_8));
            // Top-level sections missing from the user file are copied back from the bundled one,
            // so deleting a section the bundled file contains does not remove that entity; setting
            // enabled: false does.
            for (String k : def.getKeys(true)) if (!cfg.contains(k)) cfg.set(k, def.get(k));
            try { cfg.save(file); } catch (IOException e) { LoggerUtil.error("No se pudo guardar spawners.yml: " + e.getMessage()); }
        }

        for (String key : cfg.getKeys(false)) {
            EntityType type;
            // The key must be the exact enum name, with no upper-casing, so a lower-case key is
            // logged and skipped.
            try { type = EntityType.valueOf(key); } catch (IllegalArgumentException ex) {
                LoggerUtil.warn("Spawner inválido en spawners.yml: " + key);
                continue;
            }
            // A type must be both spawnable and alive, as placing and the item checks require.
            if (!type.isSpawnable() || !type.isAlive()) {
                LoggerUtil.warn("EntityType no spawneable: " + key + " — se omite.");
                continue;
            }

            ConfigurationSection sec = cfg.getConfigurationSection(key);
            // A top-level key whose value is not a section, such as a plain scalar, is skipped
            // without a warning.
            if (sec == null) continue;

            boolean enabled = sec.getBoolean("enabled", true);
            Rarity rarity;
            // The name is upper-cased first, so letter case in the file does not matter; an
            // unknown or unreadable rarity falls back to COMMON without logging.
            try { rarity = Rarity.valueOf(sec.getString("rarity", "COMMON").toUpperCase(Locale.ROOT)); }
            catch (Exception e) { rarity = Rarity.COMMON; }
            String category = sec.getString("category", "Misc");
            String customName = sec.getString("custom-name", type.name());
            // getStringList returns an empty list when the key is absent, so desc and worlds are
            // never null here.
            List<String> desc = sec.getStringList("description");
            List<String> worlds = sec.getStringList("spawnable-in");

            // Disabled entries are kept, so getDefinition still finds them; callers that need only
            // active types use getEnabled.
            definitions.put(type, new SpawnerDefinition(type, enabled, rarity, category, customName, desc, worlds));
        }

        LoggerUtil.info("&8[&bConfig&8] &7spawners.yml &acargado: " + definitions.size() + " spawners.");
    }

    /**
     * Read-only view backed by the live map, so it reflects later loads.
     */
    public Map<EntityType, SpawnerDefinition> getDefinitions() { return Collections.unmodifiableMap(definitions); }

    /**
     * Returns null for any type not stored, whether it is absent from the file, invalid, not
     * spawnable or not a section.
     */
    public SpawnerDefinition getDefinition(EntityType t) { return definitions.get(t); }

    /**
     * Builds a new list on each call, in EntityType declaration order, because the map is an
     * EnumMap.
     */
    public Collection<SpawnerDefinition> getEnabled() {
        List<SpawnerDefinition> out = new ArrayList<>();
        for (SpawnerDefinition d : definitions.values()) if (d.isEnabled()) out.add(d);
        return out;
    }
}

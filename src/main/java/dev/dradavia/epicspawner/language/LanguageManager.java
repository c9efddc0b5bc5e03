/*
 * Loads every .yml in the plugin's "languages" folder into one configuration per language code,
 * filling keys a file lacks from the bundled copy of the same name. Lookups take the player's
 * chosen code or the default, fall back to "en" for a missing table or key, and finally return the
 * key itself. tr and trByCode then substitute {name} pairs and convert & colour codes. Until load
 * runs, every lookup returns the key.
 */
package dev.dradavia.epicspawner.language;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Administra múltiples idiomas (es, en, ...).
 * Permite traducir claves con variables y color support.
 */
public class LanguageManager {

    private final EpicSpawner plugin;
    /**
     * Keyed by the lowercased file name without ".yml".
     */
    private final Map<String, FileConfiguration> languages = new HashMap<>();
    private final Map<UUID, String> playerLanguages = new HashMap<>();
    private String defaultLanguage;
    private static final String FALLBACK = "en";

    public LanguageManager(EpicSpawner plugin, String defaultLanguage) {
        this.plugin = plugin;
        // Locale.ROOT keeps lowercasing independent of the server locale, e.g. the Turkish dotless
        // i.
        this.defaultLanguage = (defaultLanguage == null ? "en" : defaultLanguage.toLowerCase(Locale.ROOT));
    }

    public void load() {
        // Clearing first drops languages whose file was deleted since the last load.
        languages.clear();
        File folder = new File(plugin.getDataFolder(), "languages");
        if (!folder.exists()) folder.mkdirs();

        // Copiar archivos default si no existen
        for (String name : new String[]{"es.yml", "en.yml"}) {
            File file = new File(folder, name);
            if (!file.exists()) {
                // With false, saveResource never overwrites a file; only these two bundled files
                // are seeded.
                plugin.saveResource("languages/" + name, false);
            }
        }

        File[] files = folder.listFiles((dir, n) -> n.toLowerCase(Locale.ROOT).endsWith(".yml"));
        if (files != null) {
            for (File f : files) {
                // E.g. "Es.yml" is stored under "es".
                String code = f.getName().replace(".yml", "").toLowerCase(Locale.ROOT);
                FileConfiguration cfg = YamlConfiguration.loadConfiguration(f);

                // Merge con defaults del jar
                InputStream stream = plugin.getResource("languages/" + f.getName());
                // Only files with a same-named jar resource get defaults, and cfg is not saved
                // here, so merged keys exist only in memory.
                if (stream != null) {
                    FileConfiguration defaults = YamlConfiguration.loadConfiguration(
                            new InputStreamReader(stream, StandardCharsets.UTF_8));

                    // getKeys(true) lists section paths as well as leaves, so a missing section is
                    // copied whole while an existing one gains only its missing leaves.
                    for (String key : defaults.getKeys(true)) {
                        if (!cfg.contains(key)) {
                            cfg.set(key, defaults.get(key));
                        }
                    }
                }
                languages.put(code, cfg);
            }
        }

        // Validar fallback
        if (!languages.containsKey("en")) {
            InputStream stream = plugin.getResource("languages/en.yml");
            if (stream != null) {
                languages.put("en", YamlConfiguration.loadConfiguration(
                        new InputStreamReader(stream, StandardCharsets.UTF_8)));
            }
        }

        // Runs after loading, so a configured code without a file reverts to "en", and
        // getDefaultLanguage reports that fallback.
        if (!languages.containsKey(defaultLanguage)) {
            LoggerUtil.warn("Idioma por defecto '" + defaultLanguage + "' no disponible. Usando 'en'.");
            defaultLanguage = "en";
        }

        LoggerUtil.info("&8[&bLang&8] &7Idiomas cargados: &b" + String.join(", ", languages.keySet()));
    }

    public String getDefaultLanguage() { return defaultLanguage; }
    /**
     * The code is not checked against loaded languages; an unknown one resolves to "en" in getRaw.
     */
    public void setDefaultLanguage(String code) { this.defaultLanguage = code.toLowerCase(Locale.ROOT); }

    public void setPlayerLanguage(UUID player, String code) {
        playerLanguages.put(player, code.toLowerCase(Locale.ROOT));
    }

    public String getPlayerLanguage(UUID player) {
        // Players without a choice follow the current default, including later changes to it.
        return playerLanguages.getOrDefault(player, defaultLanguage);
    }

    /** Obtiene string sin colorear para un jugador */
    public String getRaw(Player p, String key) {
        String code = (p == null ? defaultLanguage : getPlayerLanguage(p.getUniqueId()));
        return getRaw(code, key);
    }

    public String getRaw(String code, String key) {
        // Looks up the code's table (or "en" if absent), then the key there, then the "en" table
        // unless the code is "en"; e.g. a key missing in "es" but present in "en" returns the
        // English text, and a key found nowhere returns itself.
        FileConfiguration cfg = languages.get(code);
        if (cfg == null) cfg = languages.get("en");
        if (cfg == null) return key;

        String val = cfg.getString(key, null);
        if (val == null && !code.equals("en")) {
            cfg = languages.get("en");
            if (cfg != null) val = cfg.getString(key, null);
        }
        return val == null ? key : val;
    }

    /**
     * Traduce una clave aplicando reemplazos en pares clave/valor:
     * cada {clave} del texto se sustituye por su valor.
     */
    public String tr(Player p, String key, Object... replacements) {
        String raw = getRaw(p, key);
        return applyReplacements(raw, replacements);
    }

    public String trByCode(String code, String key, Object... replacements) {
        String raw = getRaw(code, key);
        return applyReplacements(raw, replacements);
    }

    private String applyReplacements(String raw, Object[] replacements) {
        // An odd-length array skips every substitution but colours still apply; e.g. ("amount", 5)
        // turns "{amount} spawners" into "5 spawners", and a null value becomes "null".
        if (replacements != null && replacements.length % 2 == 0) {
            for (int i = 0; i < replacements.length; i += 2) {
                String k = String.valueOf(replacements[i]);
                String v = String.valueOf(replacements[i + 1]);
                // Pairs apply in order, so a value holding a later placeholder is replaced too:
                // ("a", "{b}", "b", "x") turns "{a}" into "x".
                raw = raw.replace("{" + k + "}", v);
            }
        }
        return translateHexAndColor(raw);
    }

    public String getPrefix() {
        // Always read from the default language, never a player's.
        return translateHexAndColor(getRaw(defaultLanguage, "prefix"));
    }

    public Set<String> getAvailableLanguages() {
        // A view of the map's keys that changes on the next load.
        return languages.keySet();
    }

    private String translateHexAndColor(String s) {
        if (s == null) return "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            // 'x' is in the code set, so "&x&f" becomes "§x§f"; each converted code character is
            // skipped by i++.
            if (chars[i] == '&' && "0123456789abcdefklmnorxABCDEFKLMNORX".indexOf(chars[i + 1]) > -1) {
                chars[i] = '§';
                i++;
            }
        }
        return new String(chars);
    }
}

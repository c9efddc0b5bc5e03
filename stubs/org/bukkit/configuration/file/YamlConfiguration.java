// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/** A configuration read from and written as YAML (SnakeYAML): maps become sections. */
public class YamlConfiguration extends FileConfiguration {

    private static final Logger LOGGER = Logger.getLogger("Minecraft");

    /** Loads file as UTF-8; a missing, unreadable or invalid file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) return new YamlConfiguration();
        Reader reader;
        try {
            reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
        return load(reader, file.toString());
    }

    /** Reads (and closes) reader; invalid YAML gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        return load(reader, "configuration");
    }

    private static YamlConfiguration load(Reader reader, String source) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader in = reader) {
            Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
            if (root instanceof Map<?, ?> map) {
                map.forEach((k, v) -> config.set(String.valueOf(k), v));
            } else if (root != null) {
                throw new YAMLException("top level is not a map");
            }
        } catch (IOException | YAMLException e) {
            LOGGER.log(Level.SEVERE, "Cannot load " + source, e);
        }
        return config;
    }

    /** Nested block-style YAML; an empty configuration gives "". */
    @Override
    public String saveToString() {
        Map<String, Object> map = toMap();
        if (map.isEmpty()) return "";
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setSplitLines(false);
        return new Yaml(options).dump(map);
    }
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node of a configuration tree. Children keep insertion (file) order and are either leaves
 * (strings, numbers, booleans, lists, ...) or nested sections. Paths are dotted ("a.b.c") and
 * relative to this section.
 */
public class ConfigurationSection {

    private final Map<String, Object> children = new LinkedHashMap<>();

    /** Direct child keys, or with deep every section and leaf path below ("a", "a.b", ...). */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys("", deep, keys);
        return keys;
    }

    private void collectKeys(String prefix, boolean deep, Set<String> out) {
        for (Map.Entry<String, Object> e : children.entrySet()) {
            out.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection s) {
                s.collectKeys(prefix + e.getKey() + ".", true, out);
            }
        }
    }

    public boolean contains(String path) {
        ConfigurationSection parent = parentOf(path, false);
        return parent != null && parent.children.containsKey(lastKey(path));
    }

    /** The leaf or section at path, or null. */
    public Object get(String path) {
        ConfigurationSection parent = parentOf(path, false);
        return parent == null ? null : parent.children.get(lastKey(path));
    }

    /**
     * Stores value at path, creating (or replacing leaves by) sections on the way. Null removes
     * the entry. A section or a map is copied deeply into new sections of this tree.
     */
    public void set(String path, Object value) {
        ConfigurationSection parent = parentOf(path, true);
        if (value == null) {
            parent.children.remove(lastKey(path));
        } else {
            parent.children.put(lastKey(path), copyIn(value));
        }
    }

    private static Object copyIn(Object value) {
        Map<?, ?> map = value instanceof ConfigurationSection s ? s.children
                : value instanceof Map<?, ?> m ? m : null;
        if (map == null) return value;
        ConfigurationSection copy = new ConfigurationSection();
        map.forEach((k, v) -> copy.set(String.valueOf(k), v));
        return copy;
    }

    /** Section holding the last path element; null when missing and create is false. */
    private ConfigurationSection parentOf(String path, boolean create) {
        ConfigurationSection sec = this;
        int start = 0;
        for (int dot; (dot = path.indexOf('.', start)) >= 0; start = dot + 1) {
            String key = path.substring(start, dot);
            Object child = sec.children.get(key);
            if (!(child instanceof ConfigurationSection)) {
                if (!create) return null;
                child = new ConfigurationSection();
                sec.children.put(key, child);
            }
            sec = (ConfigurationSection) child;
        }
        return sec;
    }

    private static String lastKey(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /** Any leaf as its toString(); def for a missing path or a section. */
    public String getString(String path, String def) {
        Object v = get(path);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    /** A new list of the elements as strings (nulls skipped); empty when path holds no list. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) if (o != null) out.add(o.toString());
        }
        return out;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    /** The live section at path, or null when path holds no section. */
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    /** This tree as nested plain maps, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        children.forEach((k, v) -> map.put(k, v instanceof ConfigurationSection s ? s.toMap() : v));
        return map;
    }
}

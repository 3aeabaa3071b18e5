// Stand-in for the Bukkit 1.8 API interface org.bukkit.configuration.ConfigurationSection: values by dotted path, keys in file order.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bukkit's ConfigurationSection is an interface; here one class holds the values, and every child
 * section shares its file's root.
 */
public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    /** The file's root section; every read and write locks it, as the round thread reads while commands write. */
    protected final ConfigurationSection root;
    private final String path;

    protected ConfigurationSection() {
        this.root = this;
        this.path = "";
    }

    private ConfigurationSection(ConfigurationSection root, String path) {
        this.root = root;
        this.path = path;
    }

    /** The value at path, else the root's default for its full path, else null. */
    public Object get(String path) {
        synchronized (root) {
            ConfigurationSection section = this;
            // An empty path splits to one empty key and so gives null or a default, where Bukkit's
            // get of an empty path returns the section itself.
            String[] keys = path.split("\\.");
            for (int i = 0; i < keys.length - 1 && section != null; i++) {
                Object child = section.map.get(keys[i]);
                section = child instanceof ConfigurationSection ? (ConfigurationSection) child : null;
            }
            Object value = section == null ? null : section.map.get(keys[keys.length - 1]);
            ConfigurationSection defaults = root.getDefaultSection();
            if (value == null && defaults != null && defaults != root) {
                return defaults.get(this.path.isEmpty() ? path : this.path + "." + path);
            }
            return value;
        }
    }

    protected ConfigurationSection getDefaultSection() {
        return null;
    }

    /** Sets the value at path, replacing anything in the way that is not a section with one; null removes it. */
    public void set(String path, Object value) {
        synchronized (root) {
            ConfigurationSection section = this;
            String[] keys = path.split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = section.map.get(keys[i]);
                if (!(child instanceof ConfigurationSection)) {
                    child = new ConfigurationSection(root, (section.path.isEmpty() ? "" : section.path + ".") + keys[i]);
                    section.map.put(keys[i], child);
                }
                section = (ConfigurationSection) child;
            }
            String key = keys[keys.length - 1];
            if (value == null) {
                section.map.remove(key);
            } else if (value instanceof Map) {
                ConfigurationSection child = new ConfigurationSection(root, (section.path.isEmpty() ? "" : section.path + ".") + key);
                section.map.put(key, child);
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    child.set(String.valueOf(entry.getKey()), entry.getValue());
                }
            } else {
                section.map.put(key, value);
            }
        }
    }

    public Set<String> getKeys(boolean deep) {
        synchronized (root) {
            // The deep flag is ignored: only this section's own keys come back, where Bukkit with
            // deep true also lists every nested path.
            return new LinkedHashSet<>(map.keySet());
        }
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object item : list) {
                // Every non-null item is kept as its toString, where Bukkit's getStringList keeps
                // only strings and primitive wrappers.
                if (item != null) strings.add(item.toString());
            }
        }
        return strings;
    }

    /** The section as nested plain maps, for writing. */
    protected Map<String, Object> toMap() {
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            plain.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
        }
        return plain;
    }

    /** Adds every key of defaults that this section lacks; values already here are kept. */
    protected void addMissing(ConfigurationSection defaults) {
        for (Map.Entry<String, Object> entry : defaults.map.entrySet()) {
            Object own = map.get(entry.getKey());
            if (own == null) {
                Object value = entry.getValue();
                set(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
            } else if (own instanceof ConfigurationSection && entry.getValue() instanceof ConfigurationSection) {
                ((ConfigurationSection) own).addMissing((ConfigurationSection) entry.getValue());
            }
        }
    }
}

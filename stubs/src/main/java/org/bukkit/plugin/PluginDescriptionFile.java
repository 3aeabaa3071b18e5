// Stand-in for the Bukkit 1.8 API class org.bukkit.plugin.PluginDescriptionFile: name, main, version, commands and permissions of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        this.yaml = new Yaml().load(stream);
    }

    /**
     * A missing key gives the string "null" here; Bukkit's constructor throws
     * InvalidDescriptionException when name, main or version is absent.
     */
    public String getName() { return String.valueOf(yaml.get("name")); }

    public String getMain() { return String.valueOf(yaml.get("main")); }

    public String getVersion() { return String.valueOf(yaml.get("version")); }

    public Set<String> getCommands() { return section("commands").keySet(); }

    /** Permissions that plugin.yml gives everyone (default: true). */
    public Set<String> getDefaultPermissions() {
        Set<String> granted = new HashSet<>();
        for (Map.Entry<String, Object> permission : section("permissions").entrySet()) {
            if (permission.getValue() instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) permission.getValue()).get("default"))) {
                granted.add(permission.getKey());
            }
        }
        return granted;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String key) {
        Object value = yaml.get(key);
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }
}

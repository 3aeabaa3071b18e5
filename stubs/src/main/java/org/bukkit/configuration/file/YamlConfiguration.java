// Stand-in for the Bukkit 1.8 API class org.bukkit.configuration.file.YamlConfiguration, read and written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Malformed YAML makes snakeyaml throw its own unchecked exception out of
 * loadConfiguration(Reader), whereas Bukkit's loader logs it and returns an empty configuration.
 */
public class YamlConfiguration extends FileConfiguration {

    /** A missing or broken file gives an empty configuration, as on the host. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            if (file.exists()) Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        Object loaded = new Yaml().load(reader);
        if (loaded instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet()) {
                config.set(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return config;
    }

    @Override
    protected void write(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            Map<String, Object> values = toMap();
            writer.write(values.isEmpty() ? "" : new Yaml(options).dump(values));
        }
    }
}

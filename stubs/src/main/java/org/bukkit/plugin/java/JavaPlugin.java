// Stand-in for the Bukkit 1.8 API class org.bukkit.plugin.java.JavaPlugin, and the host's loader of a plug-in jar or classes folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> instances = new ConcurrentHashMap<>();

    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private volatile boolean enabled;

    /**
     * Loads the plug-in named by the plugin.yml of a jar or classes folder, in a class loader of its own that looks in
     * the plug-in first, so each load starts with fresh static state. Its data folder is pluginsFolder/name.
     */
    public static JavaPlugin load(File file, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
        plugin.description = description;
        plugin.loader = loader;
        plugin.dataFolder = new File(pluginsFolder, description.getName());
        for (String command : description.getCommands()) {
            plugin.commands.put(command, new PluginCommand(command, plugin));
        }
        instances.put(plugin.getClass(), plugin);
        return plugin;
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        return clazz.cast(instances.get(clazz));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() { return description.getName(); }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public PluginDescriptionFile getDescription() { return description; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return Logger.getLogger(getName()); }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    /** A file of the plug-in's own jar, or null. */
    public InputStream getResource(String filename) {
        try {
            URL url = loader.findResource(filename);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies a file of the jar into the data folder; an existing file is kept unless replace is set. */
    public void saveResource(String resourcePath, boolean replace) {
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        File out = new File(dataFolder, resourcePath);
        try (InputStream stream = in) {
            if (out.exists() && !replace) {
                getLogger().warning("Could not save " + out.getName() + " because it already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(stream, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            getLogger().severe("Could not save " + out.getName() + ": " + e);
        }
    }
}

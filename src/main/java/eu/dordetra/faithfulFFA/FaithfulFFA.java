/*
 * Starts the plugin and holds its shared state: configuration files, the message prefix, and
 * static manager references that other classes read directly. On enable, configs are copied and
 * loaded first and MySQL is connected, and enabling stops early when no connection exists.
 * Listeners, commands and managers follow; only then does reload set the prefix, and the game and
 * autosave start. Two asynchronous tasks then fetch a remote version string and a remote address
 * list. Config access is static, so getConfig returns null for every name until saveDefaultConfigs
 * has filled the map.
 */
package eu.dordetra.faithfulFFA;

import eu.dordetra.faithfulFFA.commands.BaseCommand;
import eu.dordetra.faithfulFFA.commands.BuildCommand;
import eu.dordetra.faithfulFFA.commands.StatsCommand;
import eu.dordetra.faithfulFFA.db.MySQL;
import eu.dordetra.faithfulFFA.extensions.FaithfulExtension;
import eu.dordetra.faithfulFFA.inventories.CustomInventory;
import eu.dordetra.faithfulFFA.listeners.ConnectionListener;
import eu.dordetra.faithfulFFA.listeners.CustomInventoryListener;
import eu.dordetra.faithfulFFA.listeners.WorldListener;
import eu.dordetra.faithfulFFA.managers.GameManager;
import eu.dordetra.faithfulFFA.managers.ScoreboardManager;
import eu.dordetra.faithfulFFA.managers.WebManager;
import eu.dordetra.faithfulFFA.managers.database.DatabaseManager;
import eu.dordetra.faithfulFFA.managers.database.FaithfulPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class FaithfulFFA extends JavaPlugin {

    /**
     * Read from the Prefix key of messages.yml by reload; while null, sendMessage prints the text
     * null before each message.
     */
    private static String prefix;
    /**
     * Set by saveDefaultConfigs; the static reload and save methods resolve files against it, so
     * they rely on onEnable having run.
     */
    private static File dataFolder;
    /**
     * The three managers are assigned in onEnable only after MySQL connects; they stay null when
     * enabling stops early, which onDisable checks.
     */
    public static ScoreboardManager scoreboardManager;
    public static GameManager gameManager;
    public static DatabaseManager databaseManager;
    /**
     * Set to true from the asynchronous update check when the fetched text differs from the
     * plugin's version, so it is written off the main thread.
     */
    public static boolean outdated = false;

    @Override
    public void onEnable() {
        getLogger().info("Creating configuration...");
        // Must come first: commands, managers and reload read configs through getConfig, which
        // returns null until this fills the map.
        this.saveDefaultConfigs();
        getLogger().info("Loaded configuration.");
        // Connect to MySQL
        getLogger().info("Loading MySQL...");
        // A failed connect only prints the stack trace; the null-connection check below decides
        // whether enabling goes on.
        try {
            MySQL.connect();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returning here happens before managers are created, so the static manager fields stay
        // null and onDisable skips stopping and saving.
        if (MySQL.getConnection() == null) {
            Bukkit.getPluginManager().disablePlugin(this);
            getLogger().warning("Failed to connect to MySQL.");
            return;
        }
        getLogger().info("Connected to MySQL.");

        getLogger().info("Registering Listeners...");
        // Register Listeners
        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new ConnectionListener(), this);
        pluginManager.registerEvents(new CustomInventoryListener(), this);
        pluginManager.registerEvents(new WorldListener(), this);
        getLogger().info("Registered Listeners.");

        getLogger().info("Registering Commands...");
        // Command Registry
        getCommand("ffa").setExecutor(new BaseCommand());
        getCommand("faithfulffa").setExecutor(new BaseCommand());
        getCommand("stats").setExecutor(new StatsCommand());
        getCommand("build").setExecutor(new BuildCommand());
        getCommand("buildmode").setExecutor(new BuildCommand());

        getLogger().info("Registered Commands.");
        getLogger().info("Creating Plugin Managers.");
        // Initialize Managers
        scoreboardManager = new ScoreboardManager();
        gameManager = new GameManager();
        databaseManager = new DatabaseManager();
        getLogger().info("Loaded Managers.");

        // Add existing Players
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Players already online joined before the listeners above were registered, so they
            // are added to the scoreboard here.
            this.scoreboardManager.addPlayer(player);
        }

        getLogger().info("Hooking into Placeholder API...");
        // Check if PlaceholderAPI is available and register if so
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new FaithfulExtension().register(); // Register the extension
            getLogger().info("Hooked into Placeholder API!");
        } else {
            getLogger().warning("Failed to hook into Placeholder API!");
        }

        getLogger().info("Loading Complete.");

        // Start Processes.
        getLogger().info("Loading Metrics...");
        // Re-reads every config from disk and sets the prefix; messages sent before this line
        // carry a null prefix.
        this.reload();
        gameManager.start();
        // Any failure while initializing the database or starting autosave is rethrown unchecked,
        // after the game has already started.
        try {
            databaseManager.initialize();
            databaseManager.startAutoSave();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Compare the plugin version with the latest published version
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            String url = "http://api.ffa-updates.example/FaithfulFFA.version";
            String response = WebManager.sendGetRequest(url);
            if (response != null) {
                String version = this.getDescription().getVersion();

                // The whole response must equal the version apart from letter case; the response
                // is not trimmed here, so surrounding whitespace makes them differ.
                if (version.equalsIgnoreCase(response)) {
                    getLogger().info("The plugin is running the latest version.");
                } else {
                    outdated = true;
                    getLogger().warning("Outdated Version. Please update the plugin! Download: https://hangar.papermc.io/ExampleAuthor/FaithfulFFA/");
                }
            } else {
                getLogger().warning("Failed to check for updates.");
            }
        });

        // Disable the plugin if this server's address is on the blacklist.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            String url = "http://api.ffa-updates.example/MCBlacklist.jar";
            String response = WebManager.sendGetRequest(url);
            if (response == null) {
                return;
            }
            // Read the local server ip and port
            String ip = Bukkit.getServer().getIp();
            int port = Bukkit.getServer().getPort();
            if (ip == null || ip.isEmpty()) {
                ip = "127.0.0.1";
            }
            // build the full address together
            String fullAddress = ip + ":" + port;
            for (String line : response.split("\\R")) {
                line = line.trim();
                if (line.equalsIgnoreCase(fullAddress)) {
                    getLogger().warning("This Server is using an Illegal Version of FaithfulFFA. Please only use official distributions.");
                    Bukkit.getPluginManager().disablePlugin(this);
                }
                if (!line.contains(":")) {
                    if (line.equalsIgnoreCase(ip)) {
                        getLogger().warning("This Server is using an Illegal Version of FaithfulFFA. Please only use official distributions.");
                        Bukkit.getPluginManager().disablePlugin(this);
                    }
                }
            }
        });

    }

    @Override
    public void onDisable() {

        // Custom inventories are closed even when enabling stopped before the managers existed.
        for (CustomInventory inventory : CustomInventory.inventories) {
            inventory.close();
        }

        // Managers are not created when enabling stopped early
        if (gameManager == null || databaseManager == null) {
            return;
        }

        // Logic to stop map change thread
        gameManager.pluginRunning = false;
        if (gameManager.mapThread != null && gameManager.mapThread.isAlive()) {
            gameManager.mapThread.interrupt();
        }

        // Save player data on shutdown

        for (FaithfulPlayer faithfulPlayer : databaseManager.playerMap.values()) {
            // Each player in the cache is saved once during shutdown.
            databaseManager.savePlayerData(faithfulPlayer);
        }

    }

    // Config Section Creation

    private static String[] configurations = {"config.yml", "messages.yml", "maps.yml", "kits.yml"};
    /**
     * Loaded configurations keyed by file name; reloadConfig replaces entries with new objects, so
     * references kept from earlier getConfig calls no longer match the cache.
     */
    private static HashMap<String, FileConfiguration> configs = new HashMap<>();
    /**
     * Maps each key to its file's name; the two are equal because the key is used as the file
     * name.
     */
    private static Map<String, String> configFileNames = new HashMap<>();

    /**
     * Merges the bundled resource into the file on disk: existing values stay, keys missing from
     * the file are copied from the defaults, and the file is rewritten. Nothing happens when the
     * jar lacks the resource; an IO failure is printed and ignored.
     */
    public void updateCustomConfig(File file, String resourcePath) {
        try {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

            InputStream defConfigStream = getResource(resourcePath);

            if (defConfigStream != null) {
                YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));

                config.setDefaults(defConfig);
                config.options().copyDefaults(true);

                config.save(file);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each bundled file: copy it into the data folder only when absent, never overwriting,
     * cache a loaded copy, record its name, then merge new default keys.
     */
    private void saveDefaultConfigs() {
        dataFolder = this.getDataFolder();

        for (String fileName : configurations) {
            File configFile = new File(this.getDataFolder(), fileName);

            if (!configFile.exists()) {
                configFile.getParentFile().mkdirs();
                this.saveResource(fileName, false);
            }

            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(configFile);
            configs.put(fileName, configuration);
            configFileNames.put(fileName, configFile.getName());

            // Runs after the copy was cached, so the cached object lacks merged keys until the
            // reload in onEnable re-reads the file.
            updateCustomConfig(configFile, fileName);
        }

    }

    public static void reloadConfig(String configName) {
        File configFile = new File(dataFolder, configName);

        // A deleted file leaves the previously cached config in place rather than clearing it.
        if (!configFile.exists()) {
            return;
        }

        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(configFile);
        configs.put(configName, configuration);
    }

    public static void reloadAllConfigs() {
        for (String configName : configurations) {
            reloadConfig(configName);
        }
    }

    /**
     * Returns null for any name outside the configurations list.
     */
    public static FileConfiguration getConfig(String config) {
        return configs.get(config);
    }

    /**
     * Finds the cache key whose value equals the given object and returns its file name, or null
     * when that object is no longer cached, e.g. after a reload replaced it.
     */
    public static String getConfigFileName(FileConfiguration config) {
        for (Map.Entry<String, FileConfiguration> entry : configs.entrySet()) {
            if (entry.getValue().equals(config)) {
                return configFileNames.get(entry.getKey());
            }
        }
        return null;
    }

    /**
     * Writes the cached object for the name back to disk; the file name is found through
     * getConfigFileName, so it comes from the object currently cached.
     */
    public static void saveConfig(String config) {

        FileConfiguration fileConfiguration = configs.get(config);
        String fileName = getConfigFileName(fileConfiguration);
        File configFile = new File(dataFolder, fileName);

        if (!configFile.exists()) {
            // Only the folder is created; save creates the file itself.
            configFile.getParentFile().mkdirs();
        }

        try {
            fileConfiguration.save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Reload all configs and refresh the message prefix.
    public static void reload() {
        reloadAllConfigs();

        FileConfiguration messages = getConfig("messages.yml");
        // A missing Prefix key leaves prefix null.
        prefix = messages.getString("Prefix");

    }
    /*
        Sends feedback to the Player, prefixed with the plugin prefix.
     */
    public static void sendMessage(Player player, String message) {
        // Prefix and message are joined by one space, so an empty message still sends the prefix.
        player.sendMessage(prefix + " " + message);
    }

    public static String getPrefix() {
        return prefix;
    }

}

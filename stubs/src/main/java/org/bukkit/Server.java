// Stand-in for the Bukkit 1.8 API interface org.bukkit.Server, and the host itself: worlds, players, plug-ins and a server
// thread that ticks the scheduler 20 times a second. Everything a player sees is printed and kept in output.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server is an interface the host implements; here it is a class that is the host itself,
 * and join, quit and dispatch fire events and run commands on whichever thread calls them, while
 * the host handles a player on its server thread.
 */
public class Server {
    public String ip = System.getProperty("server.ip", "");
    public int port = Integer.getInteger("server.port", 25565);
    public int maxPlayers = 20;
    /** Every printed line, for tests to read. */
    public final List<String> output = new CopyOnWriteArrayList<>();
    /** Permissions every player has, from the plugin.yml files. */
    public final Set<String> defaultPermissions = ConcurrentHashMap.newKeySet();

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, String> names = new ConcurrentHashMap<>();
    private final Thread thread;
    private volatile boolean running = true;

    static {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) root.removeHandler(handler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String name = record.getLoggerName();
                String from = name == null || name.isEmpty() || name.equals("Minecraft") || name.contains(".") ? "" : "[" + name + "] ";
                if (Bukkit.getServer() != null) Bukkit.getServer().print("[" + record.getLevel() + "] " + from + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace();
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** A server in folder that prints to out; its plug-ins live in folder/plugins. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        // The host carries PlaceholderAPI as a plug-in of its own when it is installed; this stand-in always has it.
        pluginManager.addPlugin(new Plugin() {
            public String getName() { return "PlaceholderAPI"; }
            public boolean isEnabled() { return true; }
            public void setEnabled(boolean enabled) { }
        });
        thread = new Thread(() -> {
            while (running) {
                long next = System.currentTimeMillis() + 50;
                scheduler.tick();
                long sleep = next - System.currentTimeMillis();
                try {
                    if (sleep > 0) Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Server thread");
        thread.start();
    }

    public void print(String line) {
        synchronized (out) {
            out.println(line);
        }
        output.add(line);
    }

    /** Runs the task on the server thread and waits for it. */
    public void call(Runnable task) throws Exception {
        if (Thread.currentThread() == thread) {
            task.run();
            return;
        }
        FutureTask<Void> future = new FutureTask<>(task, null);
        scheduler.runTask(null, future);
        future.get();
    }

    public JavaPlugin loadPlugin(File file) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(file, new File(folder, "plugins"));
        pluginManager.addPlugin(plugin);
        defaultPermissions.addAll(plugin.getDescription().getDefaultPermissions());
        print("[INFO] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        call(() -> pluginManager.enablePlugin(plugin));
        return plugin;
    }

    /** Disables every plug-in and stops the server thread. */
    public void stop() throws Exception {
        if (!running) return;
        call(() -> {
            for (Plugin plugin : pluginManager.getPlugins()) pluginManager.disablePlugin(plugin);
        });
        running = false;
        thread.join();
        players.clear();
    }

    public World createWorld(String name) {
        World world = new World(name);
        worlds.put(name, world);
        return world;
    }

    public String getIp() { return ip; }

    public int getPort() { return port; }

    public int getMaxPlayers() { return maxPlayers; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    /**
     * Lookup here is exact-case and a null name gives null, while the host lowercases the name, so
     * there different cases of one name find the same world.
     */
    public World getWorld(String name) { return name == null ? null : worlds.get(name); }

    /**
     * A copy taken at call time, where the host returns a live unmodifiable view that later joins
     * and quits show through.
     */
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    /**
     * Only an exact name, ignoring case, matches here; the host's getPlayer also falls back to the
     * online player whose name starts with the given one.
     */
    public Player getPlayer(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        if (online != null) return online;
        Player offline = new Player(this, name);
        names.put(offline.getUniqueId(), name);
        return offline;
    }

    /** The name is known once the player has joined or been looked up by name. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player player : players) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return new Player(this, names.get(uuid), uuid);
    }

    /** A player connects at the spawn of the first world. */
    public Player join(String name, boolean op) {
        Player player = new Player(this, name);
        player.setOp(op);
        player.setLocation(getWorld("world").getSpawnLocation());
        names.put(player.getUniqueId(), name);
        players.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) print("[chat] " + event.getJoinMessage());
        return player;
    }

    public void quit(Player player) {
        if (!players.remove(player)) return;
        PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
        pluginManager.callEvent(event);
        if (event.getQuitMessage() != null) print("[chat] " + event.getQuitMessage());
    }

    /** A player's command line, without the slash, to the plug-in command of that name. */
    public void dispatch(Player player, String line) {
        String[] words = line.trim().split("\\s+");
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin instanceof JavaPlugin ? ((JavaPlugin) plugin).getCommand(words[0].toLowerCase()) : null;
            if (command != null) {
                command.execute(player, words[0], args);
                return;
            }
        }
        player.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /** The uuid the host gives a player in offline mode. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Runs an endless cycle of free-for-all rounds on a background thread. Each round picks a random
 * map from maps.yml and copies its world, spawn, heights and display name into
 * FaithfulFFA.gameManager. It then teleports every online player there through server-thread tasks
 * and waits out the configured duration with a 10-5-3-2-1 countdown. Finally it turns each
 * recorded player block back to air. start() checks that maps exist and leaves thread creation to
 * a server task, and nextMap() supplies each pick. Clearing pluginRunning makes the loop exit at
 * its next check.
 */
package eu.dordetra.faithfulFFA.managers;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.inventories.CustomInventory;
import eu.dordetra.faithfulFFA.inventories.LobbyInventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class GameManager {

    /**
     * Display name of the current map, taken from its displayname key when a round starts.
     */
    public String name = "";
    /**
     * Epoch milliseconds at which the current round began.
     */
    public long startTime = 0;
    /**
     * Planned round end in epoch milliseconds, computed from the configured duration before the
     * 11-second floor applied further down.
     */
    public long endTime = 0;
    public boolean isRunning = false;
    /**
     * Read in the map thread's loop and before every sleep; volatile makes a write from another
     * thread visible there.
     */
    public volatile boolean pluginRunning = true;
    public Thread mapThread;

    public World world;
    public Location spawnLocation;
    public double voidHeight;
    public double buildHeight;

    /**
     * Read by the map thread and emptied by server-thread tasks, so a copy-on-write list is used.
     */
    public CopyOnWriteArrayList<Block> playerBlocks = new CopyOnWriteArrayList<>();

    public void start() {
        FileConfiguration config = FaithfulFFA.getConfig("config.yml");
        FileConfiguration mapConfig = FaithfulFFA.getConfig("maps.yml");
        FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");

        // With no maps entry there is nothing to pick from, so no round thread is ever started.
        if (mapConfig.get("maps") == null) {
            Bukkit.getLogger().warning("Please create a Map using /ffa setup and restart your server.");
            return;
        }

        // The earlier null check means this cast sees a real value; a non-section value would
        // throw ClassCastException here.
        ConfigurationSection mapsSection = (ConfigurationSection) mapConfig.get("maps");
        if (mapsSection != null) {
            Set<String> keys = mapsSection.getKeys(false);
            int size = keys.size();
            // An empty maps section would make nextMap() call nextInt(0), which throws, so start()
            // stops here instead.
            if (size <= 0) {
                Bukkit.getLogger().warning("Please create a Map using /ffa setup and restart your server.");
                return;
            }

            // The round thread is created inside a task that runs on the server's next tick.
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Rounds block with Thread.sleep for their whole length, so they run on their
                    // own thread rather than the server thread.
                    mapThread = new Thread(() -> {
                        while (pluginRunning) {
                            // Get random map
                            String nextMap = nextMap();
                            // Picks may repeat, because nothing stops the same key from being
                            // drawn in consecutive rounds.
                            ConfigurationSection map = mapsSection.getConfigurationSection(nextMap);
                            Bukkit.getLogger().info("Loading next map: " + nextMap);

                            // Returns null when the named world is not loaded; that case is
                            // handled by retrying below.
                            World world = Bukkit.getWorld(map.getString("world"));
                            if (world == null) {
                                Bukkit.getLogger().info("Map " + nextMap + " does not exist. Skipping to next Map.");
                                // Waits half a second before drawing another random map, so a
                                // server where no map world is loaded retries twice a second.
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }

                            // Setup new Round
                            FaithfulFFA.gameManager.world = world;
                            // Yaw and pitch are stored as doubles in the config and narrowed to
                            // float for Location.
                            FaithfulFFA.gameManager.spawnLocation = new Location(world,
                                    map.getDouble("spawn.x"),
                                    map.getDouble("spawn.y"),
                                    map.getDouble("spawn.z"),
                                    (float) map.getDouble("spawn.yaw"),
                                    (float) map.getDouble("spawn.pitch"));
                            FaithfulFFA.gameManager.voidHeight = map.getDouble("voidheight");
                            FaithfulFFA.gameManager.buildHeight = map.getDouble("buildheight");
                            FaithfulFFA.gameManager.name = map.getString("displayname");

                            FaithfulFFA.gameManager.startTime = System.currentTimeMillis();
                            // The cast applies to the configured seconds before multiplying, so a
                            // duration of 2.7 becomes 2 seconds, or 2000 ms.
                            FaithfulFFA.gameManager.endTime = FaithfulFFA.gameManager.startTime + ((long) config.getDouble("FFA.Rounds.Duration") * 1000L);
                            FaithfulFFA.gameManager.isRunning = true;

                            Bukkit.getLogger().info("Map " + nextMap + " has been loaded. Round started.");

                            // The player list is read on the map thread, but each player's changes
                            // are queued as a separate task.
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                // Spieler auf die Map teleportieren
                                Bukkit.getScheduler().runTask(FaithfulFFA.getPlugin(FaithfulFFA.class), () -> {
                                    // Teleporting, inventories, title and sound must happen on the
                                    // server thread, so each player's are queued as a task.
                                    player.teleport(FaithfulFFA.gameManager.spawnLocation);

                                    // Player Inventories
                                    if (CustomInventory.getInventory(player) != null) {
                                        // Any open custom inventory is closed before the lobby
                                        // inventory for the new round is built.
                                        CustomInventory.getInventory(player).close();
                                    }
                                    LobbyInventory lobbyInventory = new LobbyInventory("Lobby", player);
                                    lobbyInventory.load();

                                    // Title Map
                                    player.sendTitle("§a" + map.getString("displayname"), "");
                                    // Plays the note sound at the player's own position with
                                    // volume 1 and pitch 1.
                                    player.playSound(player.getLocation(), Sound.NOTE_PLING, 1, 1);
                                });
                            }

                            // Round duration
                            long gameLength = ((long) config.getDouble("FFA.Rounds.Duration") * 1000L);
                            // The countdown needs 10 seconds after the first sleep, so the round
                            // lasts at least 11 seconds; a duration of 5 is raised to 11000 ms,
                            // giving a first sleep of 1000 ms.
                            if (gameLength < 10000L + 1000L) {
                                gameLength = 10000L + 1000L;
                            }
                            if (!pluginRunning) {
                                break;
                            }
                            try {
                                // With a duration of 60, this sleeps 50000 ms, and the countdown
                                // sleeps of 5000, 2000, 1000, 1000 and 1000 add up to exactly
                                // 60000 ms.
                                Thread.sleep(gameLength - 10000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // 10 Sekunden VOITE
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                // Every warning uses the same Player.Round.End message, with
                                // %seconds% replaced by the time left.
                                FaithfulFFA.sendMessage(player, messageConfig.getString("Player.Round.End").replaceAll("%seconds%", "10"));
                            }

                            if (!pluginRunning) {
                                break;
                            }
                            try {
                                Thread.sleep(5000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // 5 Sekunden VOITE
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                FaithfulFFA.sendMessage(player, messageConfig.getString("Player.Round.End").replaceAll("%seconds%", "5"));
                            }

                            if (!pluginRunning) {
                                break;
                            }
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // 3 Sekunden VOITE
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                FaithfulFFA.sendMessage(player, messageConfig.getString("Player.Round.End").replaceAll("%seconds%", "3"));
                            }

                            if (!pluginRunning) {
                                break;
                            }
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // 2 Sekunden VOITE
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                FaithfulFFA.sendMessage(player, messageConfig.getString("Player.Round.End").replaceAll("%seconds%", "2"));
                            }

                            if (!pluginRunning) {
                                break;
                            }
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // 1 Sekunden VOITE
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                FaithfulFFA.sendMessage(player, messageConfig.getString("Player.Round.End").replaceAll("%seconds%", "1"));
                            }

                            if (!pluginRunning) {
                                break;
                            }
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Bukkit.getLogger().info("The current round has ended.");

                            // Walks over a copy of the list, queueing one server task per block
                            // that sets it to air and removes it from the list.
                            for (Block block : new ArrayList<>(playerBlocks)) {
                                Bukkit.getScheduler().runTask(FaithfulFFA.getPlugin(FaithfulFFA.class), () -> {
                                    block.setType(Material.AIR);
                                    playerBlocks.remove(block);
                                });
                                try {
                                    // A 5 ms pause between queued blocks spreads the clearing over
                                    // several ticks; 200 blocks take about one second to queue.
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    mapThread.start();
                }
            }.runTask(FaithfulFFA.getPlugin(FaithfulFFA.class));
        } else {
            Bukkit.getLogger().warning("Please delete FaithfulFFA/maps.yml and restart your server.");
        }
    }

    public void loadMap(String name) {

    }

    // Methode, um eine zufällige Map auszuwählen
    private String nextMap() {
        // Re-reads maps.yml on every pick, so it depends on the maps section still existing and
        // holding at least one key.
        FileConfiguration mapConfig = FaithfulFFA.getConfig("maps.yml");
        Set<String> keys = mapConfig.getConfigurationSection("maps").getKeys(false);
        List<String> keyList = new ArrayList<>(keys);
        // Uniform random choice among the map keys, with each key equally likely.
        return keyList.get(ThreadLocalRandom.current().nextInt(keyList.size()));
    }
}

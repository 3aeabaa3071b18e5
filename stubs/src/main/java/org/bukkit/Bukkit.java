// Stand-in for the Bukkit 1.8 API class org.bukkit.Bukkit: static access to the running stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * setServer may replace the server here, where Bukkit throws once one is set; getScoreboardManager
 * builds a new manager each call.
 */
public final class Bukkit {
    private static volatile Server server;

    public static Server getServer() { return server; }

    public static void setServer(Server newServer) { server = newServer; }

    public static Logger getLogger() { return Logger.getLogger("Minecraft"); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static World getWorld(String name) { return server.getWorld(name); }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) { return server.getOfflinePlayer(uuid); }

    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }

    public static ScoreboardManager getScoreboardManager() { return new ScoreboardManager(); }

    /** A chest-like inventory; the holder is not kept. */
    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title);
    }
}

/*
 * Keeps each player's stats in memory, keyed by UUID, and persists them to MySQL. initialize()
 * loads every row from ffa_faithful into the cache. getPlayer() returns a cached entry or creates
 * a default one. The auto-save task upserts every cached entry every 30 seconds.
 */
package eu.dordetra.faithfulFFA.managers.database;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.db.MySQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class DatabaseManager {

    public HashMap<UUID, FaithfulPlayer> playerMap = new HashMap<>();

    /**
     * A malformed uuid column value makes UUID.fromString throw IllegalArgumentException, which
     * the SQLException handler does not catch.
     */
    public void initialize() {
        String query = "SELECT * FROM ffa_faithful";
        try (PreparedStatement statement = MySQL.getConnection().prepareStatement(query);
             ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                String uuid = resultSet.getString("uuid");
                FaithfulPlayer faithfulPlayer = createPlayer(UUID.fromString(uuid));
                faithfulPlayer.kills = resultSet.getInt("kills");
                faithfulPlayer.deaths = resultSet.getInt("deaths");
                // The stored value is read as a long and cast to int, so it must fit in the int
                // range.
                faithfulPlayer.blocksPlaced = (int) resultSet.getLong("blocksPlaced");
                faithfulPlayer.killStreak = resultSet.getInt("killStreak");
                faithfulPlayer.kit = resultSet.getString("kit");
            }
        } catch (SQLException e) {
            // Rethrown so enabling fails: auto-save must not overwrite stored stats with an empty cache.
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces any existing entry for the same UUID with a new one holding default values.
     */
    public FaithfulPlayer createPlayer(UUID uuid) {
        FaithfulPlayer p = new FaithfulPlayer(uuid);
        playerMap.put(uuid, p);
        return p;
    }

    public FaithfulPlayer getPlayer(Player player) {
        return getPlayer(player.getUniqueId());
    }

    public FaithfulPlayer getPlayer(UUID uuid) {
        // An absent key makes the first lookup return null, which leads to a default entry being
        // created and cached.
        if (playerMap.get(uuid) == null) {
            return createPlayer(uuid);
        } else {
            return playerMap.get(uuid);
        }
    }

    public void savePlayerData(FaithfulPlayer player) {
        if (MySQL.getConnection() == null) {
            Bukkit.getLogger().warning("Failed to save Playerdata. MySQL connection is null!");
            return;
        }
        // The upsert needs uuid to be a unique key in ffa_faithful; otherwise saving inserts a new
        // row each time instead of updating the existing one.
        String query = "INSERT INTO ffa_faithful (uuid, kills, deaths, blocksPlaced, killStreak, kit) " +
                "VALUES (?, ?, ?, ?, ?, ?) " +
                "ON DUPLICATE KEY UPDATE " +
                "kills = VALUES(kills), " +
                "deaths = VALUES(deaths), " +
                "blocksPlaced = VALUES(blocksPlaced), " +
                "killStreak = VALUES(killStreak), " +
                "kit = VALUES(kit)";
        try (PreparedStatement stmt = MySQL.getConnection().prepareStatement(query)) {
            stmt.setString(1, player.uuid.toString());
            stmt.setInt(2, player.kills);
            stmt.setInt(3, player.deaths);
            stmt.setLong(4, player.blocksPlaced);
            stmt.setLong(5, player.killStreak);
            stmt.setString(6, player.kit);
            stmt.executeUpdate();
        } catch (SQLException e) {
            // Errors are only printed, so the auto-save loop goes on to the next player.
            e.printStackTrace();
        }
    }

    public void startAutoSave() {
        new BukkitRunnable() {

            @Override
            public void run() {
                Bukkit.getLogger().info("Saving Playerdata to MySQL...");

                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Makes sure every online player has a cache entry, so even players with no
                    // stats yet get a row.
                    getPlayer(player);
                }

                // Saves every cached entry, including offline players loaded by initialize().
                for (FaithfulPlayer faithfulPlayer : playerMap.values()) {
                    savePlayerData(faithfulPlayer);
                }

                Bukkit.getLogger().info("Saved Playerdata to MySQL.");
            }
        }.runTaskTimer(FaithfulFFA.getPlugin(FaithfulFFA.class), 0L, 600L);
    }
}

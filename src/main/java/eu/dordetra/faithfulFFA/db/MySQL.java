/*
 * Opens one shared JDBC connection to the MySQL server set under Storage in config.yml. Each fresh
 * connect creates the ffa_faithful stats table and adds the killStreak and kit columns.
 * getConnection() returns null until connect() has opened a connection once, because allow_usage
 * starts false and only connect() sets it. After that, getConnection() reopens the connection
 * whenever it is closed. disconnect() closes it but leaves the flag set.
 */
package eu.dordetra.faithfulFFA.db;

import eu.dordetra.faithfulFFA.FaithfulFFA;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

public class MySQL {
    public static boolean allow_usage = false;
    private static Connection connection;

    public static void connect() throws SQLException {
        // All work is skipped while a live connection exists, so the table setup runs only once
        // per connect or reconnect.
        if (connection == null || connection.isClosed()) {
            FileConfiguration config = FaithfulFFA.getConfig("config.yml");
            String host = config.getString("Storage.Host");
            int port = config.getInt("Storage.Port");
            String database = config.getString("Storage.Database");
            String username = config.getString("Storage.Username");
            String password = config.getString("Storage.Password");

            String url = "jdbc:mysql://" + host + ":" + port + "/" + database;
            connection = DriverManager.getConnection(url, username, password);

            // The flag must be set before the statements below, which fetch the connection through
            // getConnection(); that method returns null while the flag is false.
            if (connection != null && !connection.isClosed())
                allow_usage = true;

            Bukkit.getLogger().info("Creating default ffa_faithful table!");

            try (PreparedStatement statement = getConnection()
                .prepareStatement("CREATE TABLE IF NOT EXISTS ffa_faithful (uuid VARCHAR(999) UNIQUE NOT NULL," +
                "kills INT(255) DEFAULT 0," +
                "deaths INT(255) DEFAULT 0," +
                "blocksPlaced BIGINT DEFAULT 0," +
                "killStreak INT(255) DEFAULT 0," +
                "kit VARCHAR(255) DEFAULT 'default');")) {
                statement.executeUpdate();
            }

            Bukkit.getLogger().info("Created MySQL table ffa_faithful!");

            // Patch old tables automatically (0.0.4-beta or above version)
            String alterTable = "ALTER TABLE ffa_faithful ADD COLUMN IF NOT EXISTS killStreak INT(255) DEFAULT 0;";
            // Each patch has its own catch, so a failing ALTER is printed and neither blocks the
            // next patch nor makes connect() throw.
            try (PreparedStatement ps = getConnection().prepareStatement(alterTable)) {
                ps.execute();

                System.out.println("Patched 'killStreak' to ffa_faithful table. (since 0.0.4-beta)");
            } catch (SQLException e) { e.printStackTrace(); }

            // Patch old tables automatically (0.0.5-beta or above version)
            alterTable = "ALTER TABLE ffa_faithful ADD COLUMN IF NOT EXISTS kit VARCHAR(255) DEFAULT 'default';";
            try (PreparedStatement ps = getConnection().prepareStatement(alterTable)) {
                ps.execute();

                System.out.println("Patched 'kit' to ffa_faithful table. (since 0.0.5-beta)");
            } catch (SQLException e) { e.printStackTrace(); }

            Bukkit.getLogger().info("Patched ffa_faithful for latest update!");
        }
    }

    public static void disconnect() throws SQLException {
        if (connection != null && !connection.isClosed()) {
            connection.close();
            Bukkit.getLogger().info("MySQL disconnected.");
        }
    }

    public static Connection getConnection() {
        // A failing reconnect is only printed, and the current connection field is returned
        // anyway.
        if (!allow_usage) return null;
        try {
            if (connection == null || connection.isClosed())
                connect();
        } catch (SQLException e) { e.printStackTrace(); }
        return connection;
    }

}

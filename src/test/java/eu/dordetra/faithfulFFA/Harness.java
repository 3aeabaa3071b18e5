package eu.dordetra.faithfulFFA;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.Console;
import standin.UpdateServer;

/**
 * The stand-in server in a fresh folder with the plug-in from target/classes, loaded as the host loads it, against
 * MariaDB and the update-server stand-in (reached through http.proxyHost/http.proxyPort).
 */
class Harness {
    static final File UPDATES;
    static final String MAP = "maps:\n  arena:\n    world: world\n    displayname: Arena\n"
            + "    spawn: {x: 0.5, y: 100.0, z: 0.5, yaw: 0.0, pitch: 0.0}\n    voidheight: 0.0\n    buildheight: 50.0\n";

    static {
        try {
            UPDATES = Files.createTempDirectory("updates").toFile();
            HttpServer http = UpdateServer.start(UPDATES, 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    final File folder;
    final File data;
    Server server;
    Console console;
    JavaPlugin plugin;
    private int cursor;

    Harness() throws Exception {
        folder = Files.createTempDirectory("server").toFile();
        data = new File(folder, "plugins/FaithfulFFA");
        data.mkdirs();
        try {
            sql("DELETE FROM ffa_faithful");
        } catch (SQLException e) {
            // no table before the first enable
        }
        for (File file : UPDATES.listFiles()) file.delete();
    }

    Harness file(String name, String text) throws Exception {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The shipped config.yml with these paths set to these values (null drops a key). */
    Harness config(Object... pathsAndValues) throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("src/main/resources/config.yml"));
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        config.save(new File(data, "config.yml"));
        return this;
    }

    /** A map in "world" (spawn 0.5 100 0.5, void 0, build height 50) and rounds of the given length. */
    Harness round(int seconds, Object... pathsAndValues) throws Exception {
        Object[] settings = java.util.Arrays.copyOf(pathsAndValues, pathsAndValues.length + 2);
        settings[pathsAndValues.length] = "FFA.Rounds.Duration";
        settings[pathsAndValues.length + 1] = seconds;
        return file("maps.yml", MAP).config(settings);
    }

    static void update(String name, String body) throws Exception {
        Files.write(new File(UPDATES, name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** The server, without the plug-in yet, so players can be online before it enables. */
    Harness start() {
        server = new Server(folder, System.out);
        server.createWorld("world");
        console = new Console(server);
        cursor = 0;
        return this;
    }

    Harness enable() throws Exception {
        plugin = server.loadPlugin(new File("target/classes"));
        return this;
    }

    void stop() throws Exception {
        if (server != null) server.stop();
    }

    void restart() throws Exception {
        stop();
        start().enable();
    }

    void run(String... lines) throws Exception {
        for (String line : lines) console.execute(line);
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    Material block(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z).getType();
    }

    String yaml(String file, String path) {
        return YamlConfiguration.loadConfiguration(new File(data, file)).getString(path);
    }

    void set(String file, String path, Object value) throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(data, file));
        config.set(path, value);
        config.save(new File(data, file));
    }

    /** Waits for a printed line after the last one expected that contains text, and returns it. */
    String expect(String text) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            int i = find(text);
            if (i >= 0) {
                cursor = i + 1;
                return server.output.get(i);
            }
            sleep(20);
        }
        return fail("not printed: " + text);
    }

    /** Waits for lines after the last one expected that contain each text, printed by different threads in any order. */
    void expectInAnyOrder(String... texts) {
        int from = cursor, last = cursor;
        for (String text : texts) {
            cursor = from;
            expect(text);
            last = Math.max(last, cursor);
        }
        cursor = last;
    }

    /** Whether a line after the last one expected contains text. */
    boolean printed(String text) {
        return find(text) >= 0;
    }

    /** The index of the first line after the last one expected that contains text, or -1. */
    private int find(String text) {
        for (int i = cursor; i < server.output.size(); i++) {
            if (server.output.get(i).contains(text)) return i;
        }
        return -1;
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met");
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The first column of the first row, or null. */
    static String sql(String query) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/faithfulffa", "faithfulffa", "faithfulffa");
             Statement statement = connection.createStatement()) {
            if (!statement.execute(query)) return null;
            ResultSet result = statement.getResultSet();
            return result.next() ? result.getString(1) : null;
        }
    }
}

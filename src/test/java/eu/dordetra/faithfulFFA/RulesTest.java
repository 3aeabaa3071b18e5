/*
 * Covers the edge cases under the jobs, using the same Harness and forward-only output cursor.
 * These include refusals without permission, K/D with no deaths, the void grace period after a
 * round starts, the attack and build height rules, blacklist matching, hour formatting, a failed
 * database login and a map in an unloaded world.
 */
package eu.dordetra.faithfulFFA;

import static eu.dordetra.faithfulFFA.Harness.sql;
import static eu.dordetra.faithfulFFA.Harness.update;
import static eu.dordetra.faithfulFFA.JobsTest.PREFIX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Material;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest {
    final Harness h = new Harness();

    RulesTest() throws Exception {
    }

    @AfterEach
    void stop() throws Exception {
        h.stop();
    }

    /**
     * Both commands are refused, Bob is not kicked as a real setup would do, and no map is
     * written.
     */
    @Test
    void commandsRefusePlayersWithoutPermission() throws Exception {
        h.start().enable();
        h.run("join Bob", "Bob /ffa setup arena", "Bob /build");
        h.expect("[Bob] " + PREFIX + "§cYou do not have permission to do that.");
        h.expect("[Bob] " + PREFIX + "§cYou do not have permission to do that.");
        assertNotNull(h.player("Bob"));
        assertEquals(null, h.yaml("maps.yml", "maps.arena"));
    }

    /**
     * With 0 deaths there is no division: 7 kills show as 7.00 in /stats and in %faithful_kd%.
     */
    @Test
    void kdWithZeroDeathsIsTheKillCount() throws Exception {
        h.start().enable();
        sql("INSERT INTO ffa_faithful (uuid, kills, deaths) VALUES ('" + org.bukkit.Server.offlineUuid("Alice") + "', 7, 0)");
        h.restart();
        h.run("join Alice", "Alice /stats");
        h.expect("K/D:§f 7.00");
        assertEquals("7.00", PlaceholderAPI.setPlaceholders(h.player("Alice"), "%faithful_kd%"));
    }

    /**
     * A fall under the void right after the round start is ignored: Bob stays at -2 within 1.5 s.
     * Only after a further 1.6 s does the next move count as a void death.
     */
    @Test
    void voidKillWaitsOutTheRoundStart() throws Exception {
        h.round(300).start().enable();
        h.expect("Round started");
        long start = System.currentTimeMillis();
        h.run("join Bob", "move Bob 0 -1 0", "move Bob 0 -2 0");
        assertTrue(System.currentTimeMillis() - start < 1500);
        assertEquals(-2, h.player("Bob").getLocation().getY());
        Harness.sleep(1600);
        h.run("move Bob 0 -3 0");
        h.expect("§cYou fell into the void.");
    }

    /**
     * Without a kit the hit is cancelled. Below the build height with the kit it lands, and at y
     * 70 above it the hit is cancelled again, so Bob ends at 20 - 1 = 19.
     */
    @Test
    void attacksNeedTheKitAndNoHeight() throws Exception {
        h.round(300).start().enable();
        h.expect("Round started");
        h.run("join Alice", "join Bob", "hit Alice Bob 1");
        h.expect("[hit] cancelled true");
        h.run("move Alice 0 40 0", "move Alice 0 40 0", "hit Alice Bob 1");
        h.expect("[hit] cancelled false");
        h.run("move Alice 0 70 0", "hit Alice Bob 1");
        h.expect("[hit] cancelled true");
        assertEquals(19, h.player("Bob").getHealth());
    }

    /**
     * Toggling build mode on and off leaves Bob without build rights outside a round, so both
     * events are cancelled and the blocks stay as they were.
     */
    @Test
    void placingAndBreakingNeedAHotbarOrBuildMode() throws Exception {
        h.start().enable();
        h.server.getWorld("world").getBlockAt(2, 2, 2).setType(Material.STONE);
        h.run("join Bob", "perm Bob faithful.buildmode", "Bob /build", "Bob /build", "place Bob 1 1 1 STONE", "break Bob 2 2 2");
        h.expect("[place] cancelled true");
        h.expect("[break] cancelled true");
        assertEquals(Material.AIR, h.block(1, 1, 1));
        assertEquals(Material.STONE, h.block(2, 2, 2));
    }

    @Test
    void blacklistMatchesIpAndPortOrTheBareIp() throws Exception {
        update("MCBlacklist.jar", "127.0.0.1:25566\n");
        h.start().enable();
        h.expect("Failed to check for updates.");
        Harness.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Async task")));
        assertTrue(h.plugin.isEnabled());
        update("MCBlacklist.jar", "127.0.0.1\r\n");
        h.restart();
        h.expect("Illegal Version");
        Harness.waitUntil(() -> !h.plugin.isEnabled());
        update("MCBlacklist.jar", "10.0.0.7:25565");
        h.stop();
        h.start().server.ip = "10.0.0.7";
        h.enable();
        h.expect("Illegal Version");
    }

    /**
     * 3725 s is 1 h 2 min 5 s, so the clock reads 01:02:05, or 01:02:04 a second later.
     */
    @Test
    void timeRemainingShowsHoursOnlyWhenThereAreAny() throws Exception {
        h.round(3725).start().enable();
        h.expect("Round started");
        h.run("join Alice");
        assertTrue(PlaceholderAPI.setPlaceholders(h.player("Alice"), "%faithful_time_remaining%").matches("01:02:0[45]"));
    }

    /**
     * The failed login disables the plug-in, so its commands can no longer run.
     */
    @Test
    void wrongDatabasePasswordDisables() throws Exception {
        h.config("Storage.Password", "wrong").start().enable();
        h.expect("Failed to connect to MySQL.");
        assertFalse(h.plugin.isEnabled());
        h.run("join Alice op", "Alice /ffa");
        h.expect("Cannot execute command");
    }

    /**
     * The map's world isn't loaded, so the map is skipped. The skip is reported at least twice,
     * and no round starts.
     */
    @Test
    void mapInAnUnloadedWorldIsSkipped() throws Exception {
        h.file("maps.yml", Harness.MAP.replace("world: world", "world: lost")).start().enable();
        h.expect("Map arena does not exist. Skipping to next Map.");
        h.expect("Map arena does not exist. Skipping to next Map.");
        assertFalse(h.printed("Round started"));
    }
}

/*
 * Each test drives one plug-in behaviour end to end through a fresh Harness. It writes config,
 * maps or rows, starts the server, enables the plug-in, feeds console lines such as join, move,
 * hit or swing, and then checks printed lines, inventories, blocks, YAML, SQL rows and
 * PlaceholderAPI values. expect only moves forward through the output, so expected lines must be
 * listed in printing order unless expectInAnyOrder is used.
 */
package eu.dordetra.faithfulFFA;

import static eu.dordetra.faithfulFFA.Harness.sql;
import static eu.dordetra.faithfulFFA.Harness.update;
import static eu.dordetra.faithfulFFA.Harness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test a job of ../shared/jobs.md, in its order. */
class JobsTest {
    /**
     * Must match the prefix the plug-in prints; RulesTest builds its expected lines from it too.
     */
    static final String PREFIX = "§bFaithful §eFFA §7» ";
    /**
     * JUnit makes a new instance for each test by default, so every test gets its own server
     * folder, an emptied ffa_faithful table and an emptied update folder.
     */
    final Harness h = new Harness();

    JobsTest() throws Exception {
    }

    /**
     * Runs even after a failed assertion, so no server outlives its test.
     */
    @AfterEach
    void stop() throws Exception {
        h.stop();
    }

    /**
     * Maps an empty slot to null so assertions can compare it directly.
     */
    static Material type(Inventory inventory, int slot) {
        ItemStack item = inventory.getItem(slot);
        return item == null ? null : item.getType();
    }

    /**
     * The written file keeps 42 but lacks FFA.Rewards. After enable the 42 survives while
     * Enderpearl.Count is back at 3, so missing defaults are merged without overwriting values
     * already set. The SQL count of 2 means both columns exist. Alice joins before enable and must
     * still get a scoreboard and count as online.
     */
    @Test
    void enableWritesMergesConnectsAndStarts() throws Exception {
        h.config("FFA.Rounds.Duration", 42, "FFA.Rewards", null).start();
        Player alice = h.server.join("Alice", false);
        h.enable();
        for (String name : new String[] {"config.yml", "messages.yml", "maps.yml", "kits.yml"}) {
            assertTrue(new File(h.data, name).isFile(), name);
        }
        assertEquals("42", h.yaml("config.yml", "FFA.Rounds.Duration"));
        assertEquals("3", h.yaml("config.yml", "FFA.Rewards.Enderpearl.Count"));
        assertEquals("2", sql("SELECT COUNT(*) FROM information_schema.columns WHERE table_name = 'ffa_faithful' AND column_name IN ('killStreak', 'kit')"));
        for (String command : new String[] {"ffa", "faithfulffa", "stats", "build", "buildmode"}) {
            assertNotNull(h.plugin.getCommand(command).getExecutor(), command);
        }
        h.expect("Saving Playerdata to MySQL...");
        waitUntil(() -> alice.getScoreboard() != null);
        assertEquals("1", PlaceholderAPI.setPlaceholders(alice, "%faithful_online%"));
    }

    /**
     * Items Alice held before enable must be given back when the server stops, and her one placed
     * block saved as blocksPlaced 1. The thread check is polled, since a thread running
     * GameManager code may end a moment after stop returns.
     */
    @Test
    void disableGivesItemsBackStopsTheRoundAndSaves() throws Exception {
        h.round(300).start();
        Player alice = h.server.join("Alice", true);
        alice.getInventory().setItem(0, new ItemStack(Material.DIRT));
        alice.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
        h.enable();
        h.expect("[Alice] title:");
        h.run("Alice /ffa setup arena2", "place Alice 1 60 1 STONE");
        h.server.stop();
        assertEquals(Material.DIRT, type(alice.getInventory(), 0));
        assertEquals(Material.IRON_HELMET, alice.getInventory().getHelmet().getType());
        assertEquals("1", sql("SELECT blocksPlaced FROM ffa_faithful WHERE uuid = '" + alice.getUniqueId() + "'"));
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("GameManager")));
    }

    /**
     * Prefix is changed before the reload, so the reply carrying §cNew shows that messages.yml was
     * read again.
     */
    @Test
    void ffaCommandHelpAndReload() throws Exception {
        h.start().enable();
        h.run("join Alice op", "join Bob", "Alice /faithfulffa");
        h.expect("[Alice] " + PREFIX + "§fHere is a list of useful commands:");
        h.run("Bob /ffa reload");
        h.expect("[Bob] " + PREFIX + "§cYou do not have permission to do that.");
        h.set("messages.yml", "Prefix", "§cNew");
        h.run("Alice /ffa reload");
        h.expect("[Alice] §cNew Reloaded all configs.");
    }

    /**
     * Without a name setup only prompts. With one, other players are kicked and the name is stored
     * lower-cased. Alice goes creative and gets wool at slots 1, 3, 5 and 7 (1 + 2 * i) with the
     * durabilities in colours.
     */
    @Test
    void setupWritesTheMapAndGivesTheSetupHotbar() throws Exception {
        h.start().enable();
        h.run("join Alice", "perm Alice faithful.setup", "join Bob", "Alice /ffa setup");
        h.expect("§ePlease pick a map name. /ffa setup <map>");
        h.run("Alice /ffa setup Arena");
        h.expect("[Bob] kicked:");
        assertNull(h.player("Bob"));
        assertEquals("world", h.yaml("maps.yml", "maps.arena.world"));
        assertEquals("arena", h.yaml("maps.yml", "maps.arena.displayname"));
        for (String key : new String[] {"spawn.x", "spawn.y", "spawn.z", "spawn.yaw", "spawn.pitch", "voidheight", "buildheight"}) {
            assertEquals("0", h.yaml("maps.yml", "maps.arena." + key), key);
        }
        Player alice = h.player("Alice");
        assertEquals(GameMode.CREATIVE, alice.getGameMode());
        int[] colours = {9, 7, 4, 14};
        for (int i = 0; i < 4; i++) {
            ItemStack wool = alice.getInventory().getItem(1 + 2 * i);
            assertEquals(Material.WOOL, wool.getType());
            assertEquals(colours[i], wool.getDurability());
        }
    }

    /**
     * By the asserted values, at x 12.74 and z -0.2 the spawn snaps to the block centre 12.5 and
     * -0.5 (floor plus 0.5), and y 70.3 becomes 70.0. Yaw 100 and pitch -30 go to the nearest
     * multiple of 45, giving 90 and -45. A void height of 40.7 gives 40.5, and a build height of
     * 60.2 gives 60.0. Slot 7 ends setup.
     */
    @Test
    void setupHotbarSnapsAndSavesEachValue() throws Exception {
        h.start().enable();
        h.run("join Alice op", "Alice /ffa setup arena");
        Player alice = h.player("Alice");
        alice.setLocation(new Location(alice.getWorld(), 12.74, 70.3, -0.2, 100, -30));
        h.run("swing Alice 1");
        h.expect("Spawn Location set: 12.5 70.0 -0.5 90° -45°");
        assertEquals("12.5", h.yaml("maps.yml", "maps.arena.spawn.x"));
        assertEquals("-0.5", h.yaml("maps.yml", "maps.arena.spawn.z"));
        assertEquals("90.0", h.yaml("maps.yml", "maps.arena.spawn.yaw"));
        assertEquals("-45.0", h.yaml("maps.yml", "maps.arena.spawn.pitch"));
        h.run("move Alice 0 40.7 0", "swing Alice 3", "move Alice 0 60.2 0", "swing Alice 5");
        h.expect("Void height set to 40.5");
        h.expect("Build Height set to 60.0");
        assertEquals("40.5", h.yaml("maps.yml", "maps.arena.voidheight"));
        assertEquals("60.0", h.yaml("maps.yml", "maps.arena.buildheight"));
        h.run("swing Alice 7");
        h.expect("§aSetup complete.");
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertNull(alice.getInventory().getItem(1));
    }

    /**
     * Build mode lifts the arena rules. Placing above the build height 50, breaking, and falling
     * to y -6 under the void height 0 all go through, and none of them hands out a kit. After
     * leaving, the stat still shows 0 blocks placed and the block at 2 40 2 stays.
     */
    @Test
    void buildModeTogglesAndExempts() throws Exception {
        h.round(300).start().enable();
        h.expect("Round started");
        h.run("join Alice op", "Alice /buildmode");
        h.expect("§aYou are now in Buildmode!");
        Player alice = h.player("Alice");
        assertEquals(GameMode.CREATIVE, alice.getGameMode());
        assertNull(alice.getInventory().getItem(4));
        h.run("place Alice 1 60 1 STONE", "place Alice 2 40 2 STONE", "break Alice 1 60 1");
        assertEquals(Material.AIR, h.block(1, 60, 1));
        h.run("move Alice 0 40 0", "move Alice 0 -5 0", "move Alice 0 -6 0");
        assertEquals(-6, alice.getLocation().getY());
        assertNull(alice.getInventory().getItem(0));
        h.run("Alice /build", "Alice /stats");
        h.expect("§cYou are no longer in Buildmode!");
        h.expect("Blocks placed:§f 0");
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertEquals(Material.STONE, h.block(2, 40, 2));
    }

    /**
     * The table exists only after the first enable, so the row is inserted between enable and
     * restart. 7 kills over 2 deaths prints as 3.50.
     */
    @Test
    void statsOfSelfAndOthers() throws Exception {
        h.start().enable();
        sql("INSERT INTO ffa_faithful (uuid, kills, deaths, blocksPlaced, killStreak) VALUES ('"
                + org.bukkit.Server.offlineUuid("Carol") + "', 7, 2, 12, 3)");
        h.restart();
        h.run("join Alice", "Alice /stats Carol");
        for (String line : new String[] {"Player:§f Carol", "Kill streak:§f 3", "Kills:§f 7", "Deaths:§f 2", "K/D:§f 3.50", "Blocks placed:§f 12"}) {
            h.expect(line);
        }
        h.run("Alice /stats");
        h.expect("Player:§f Alice");
        h.expect("K/D:§f 0.00");
    }

    /**
     * An 11-second round. The three join effects may arrive in any order. Sandstone placed under
     * the build height must be cleared after the countdown of 10, 5, 3, 2 and 1 seconds, and the
     * next round greets Alice again.
     */
    @Test
    void roundsLoadCountDownClearBlocksAndRestart() throws Exception {
        h.round(11).start();
        Player alice = h.server.join("Alice", false);
        h.enable();
        h.expect("Loading next map: arena");
        h.expectInAnyOrder("[Alice] title: §aArena", "[Alice] sound: NOTE_PLING", "[Alice] teleported to world 0.50 100.00 0.50");
        assertEquals(Material.NETHER_STAR, type(alice.getInventory(), 4));
        h.run("move Alice 0 40 0", "move Alice 0 40 0", "place Alice 3 40 3 SANDSTONE");
        assertEquals(Material.SANDSTONE, h.block(3, 40, 3));
        for (String seconds : new String[] {"10", "5", "3", "2", "1"}) {
            h.expect("[Alice] " + PREFIX + "§7The round ends in §e" + seconds + " §7seconds.");
        }
        h.expect("The current round has ended.");
        waitUntil(() -> h.block(3, 40, 3) == Material.AIR);
        h.expect("[Alice] title: §aArena");
    }

    /**
     * Slot 2 only answers with a message; slot 4 opens the kit selector.
     */
    @Test
    void lobbyHotbar() throws Exception {
        h.start().enable();
        h.run("join Bob", "swing Bob 2");
        h.expect("[Bob] " + PREFIX + "§cComing Soon!");
        h.run("swing Bob 4");
        assertEquals("§8Kits", h.player("Bob").getOpenInventory().getTitle());
    }

    /**
     * A left click selects a kit and a right click previews it. Without faithful.kits.knight, a
     * click on 12 names the missing permission and closes the menu. With the permission, knight is
     * chosen and %faithful_kit% reports it in lower case. swing Bob 4 reopens the menu before each
     * click, and slot 49 closes it.
     */
    @Test
    void kitSelectorSlotsPermissionsAndClose() throws Exception {
        h.start().enable();
        h.run("join Bob", "swing Bob 4");
        Player bob = h.player("Bob");
        Inventory gui = bob.getOpenInventory();
        assertEquals("§7Default", gui.getItem(4).getItemMeta().getDisplayName());
        assertEquals(Material.DIAMOND_SWORD, type(gui, 12));
        for (int slot : new int[] {14, 20, 24, 28, 34, 38, 42}) {
            assertEquals(Material.BARRIER, type(gui, slot));
        }
        assertEquals(Material.BOOK, type(gui, 49));
        h.run("click Bob 12 left");
        h.expect("§cYou need the permission §efaithful.kits.knight §cfor this kit.");
        assertNull(bob.getOpenInventory());
        h.run("perm Bob faithful.kits.knight", "swing Bob 4", "click Bob 12 left");
        h.expect("§aYou selected the kit §bKnight§a.");
        assertEquals("knight", PlaceholderAPI.setPlaceholders(bob, "%faithful_kit%"));
        h.run("swing Bob 4", "click Bob 4 left");
        h.expect("§aYou selected the kit §7Default§a.");
        h.run("swing Bob 4", "click Bob 12 right");
        assertEquals("§8Kit §bKnight", bob.getOpenInventory().getTitle());
        h.run("swing Bob 4", "click Bob 49 left");
        assertNull(bob.getOpenInventory());
    }

    /**
     * The preview lays the kit's items out from slot 9 and its armour at 18 to 21, helmet to
     * boots. A click on slot 31 closes it.
     */
    @Test
    void kitPreviewShowsItemsArmourAndCloses() throws Exception {
        h.start().enable();
        h.run("join Bob", "swing Bob 4", "click Bob 4 right");
        Inventory preview = h.player("Bob").getOpenInventory();
        assertEquals("§8Kit §7Default", preview.getTitle());
        assertEquals(Material.STONE_SWORD, type(preview, 4));
        assertEquals(Material.STONE_SWORD, type(preview, 9));
        assertEquals(1, preview.getItem(10).getItemMeta().getEnchants().get(Enchantment.ARROW_DAMAGE));
        assertEquals(Material.SANDSTONE, type(preview, 11));
        assertEquals(Material.ARROW, type(preview, 26));
        Material[] armour = {Material.IRON_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS};
        for (int i = 0; i < 4; i++) {
            assertEquals(armour[i], type(preview, 18 + i));
        }
        h.run("click Bob 31 left");
        assertNull(h.player("Bob").getOpenInventory());
    }

    /**
     * The kit replaces the lobby star only below the build height 50. At 60 and at exactly 50 the
     * star stays; at 45 the kit is given.
     */
    @Test
    void kitHandoutBelowBuildHeight() throws Exception {
        h.round(300).start().enable();
        h.expect("Round started");
        h.run("join Bob", "move Bob 0 60 0", "move Bob 0 50 0");
        PlayerInventory inventory = h.player("Bob").getInventory();
        assertEquals(Material.NETHER_STAR, type(inventory, 4));
        h.run("move Bob 0 45 0");
        assertNull(inventory.getItem(4));
        assertEquals(Material.STONE_SWORD, type(inventory, 0));
        assertEquals(1, inventory.getItem(1).getItemMeta().getEnchants().get(Enchantment.ARROW_DAMAGE));
        assertEquals(32, inventory.getItem(2).getAmount());
        assertEquals(Material.IRON_HELMET, inventory.getHelmet().getType());
        assertEquals(Material.IRON_BOOTS, inventory.getBoots().getType());
    }

    /**
     * The sleep outlasts the start window in which void falls are ignored. The fall then counts a
     * death and returns Bob to y 100 with the star.
     */
    @Test
    void voidKillRespawnsAtTheSpawnWithTheLobby() throws Exception {
        h.round(300).start().enable();
        h.expect("Round started");
        Harness.sleep(1600);
        h.run("join Bob", "move Bob 0 -1 0", "move Bob 0 -1 0");
        h.expect("[Bob] " + PREFIX + "§cYou fell into the void.");
        Player bob = h.player("Bob");
        assertEquals(100, bob.getLocation().getY());
        assertEquals(Material.NETHER_STAR, type(bob.getInventory(), 4));
        assertEquals("1", PlaceholderAPI.setPlaceholders(bob, "%faithful_deaths%"));
    }

    /**
     * The thresholds are lowered so that two kills reach them. Alice's 5 damage leaves Bob at 15,
     * and his kill heals him to 20, gives a pearl at slot 3 and clears slot 4. Alice drops
     * nothing, and her next pearl is cancelled. Carol's death makes a streak of 2, announced to
     * the others, with 2 pearls and the Rescue Platform at slot 4. The last check reads 2 kills, a
     * streak of 2 and Carol's 1 death.
     */
    @Test
    void killCountsHealsBroadcastsAndRewards() throws Exception {
        h.round(300, "FFA.Notifications.Killstreaks.Count", 2, "FFA.Rewards.Enderpearl.Count", 1, "FFA.Rewards.RescuePlatform.Count", 2)
                .start().enable();
        h.expect("Round started");
        for (String name : new String[] {"Alice", "Bob", "Carol"}) {
            h.run("join " + name, "move " + name + " 0 40 0", "move " + name + " 0 40 0");
        }
        Player bob = h.player("Bob");
        h.run("hit Alice Bob 5", "hit Bob Alice 25");
        h.expect("[Bob] " + PREFIX + "§aYou killed §eAlice§a.");
        h.expect("[Alice] " + PREFIX + "§cYou were killed by §eBob§c.");
        h.expect("[death] Alice drops [] exp 0");
        assertEquals(20, bob.getHealth());
        assertEquals(Material.ENDER_PEARL, type(bob.getInventory(), 3));
        assertNull(bob.getInventory().getItem(4));
        h.run("pearl Alice 0 40 0");
        h.expect("[pearl] cancelled true");
        h.run("hit Bob Carol 25");
        h.expect("[Alice] " + PREFIX + "§eBob §7has a kill streak of §62§7!");
        assertEquals(2, bob.getInventory().getItem(3).getAmount());
        assertEquals("§6Rescue Platform", bob.getInventory().getItem(4).getItemMeta().getDisplayName());
        assertEquals("2 2 1", PlaceholderAPI.setPlaceholders(bob, "%faithful_kills% %faithful_killstreak% ")
                + PlaceholderAPI.setPlaceholders(h.player("Carol"), "%faithful_deaths%"));
    }

    /**
     * Bob stands at 0.5 40 0.5, so the platform is the 3 by 3 square at y 38 from -1 to 1. The
     * stone already at 1 38 1 is kept and the air below stays untouched. The centre turns to a
     * redstone block, then vanishes, and the stone survives.
     */
    @Test
    void rescuePlatformLaysGlassThatTurnsRedAndGoes() throws Exception {
        h.round(300, "FFA.Rewards.RescuePlatform.Count", 1).start().enable();
        h.expect("Round started");
        h.run("join Alice", "join Bob", "move Alice 0 40 0", "move Alice 0 40 0", "move Bob 0.5 40 0.5", "move Bob 0.5 40 0.5",
                "hit Bob Alice 25");
        h.server.getWorld("world").getBlockAt(1, 38, 1).setType(Material.STONE);
        assertEquals(Material.BLAZE_ROD, type(h.player("Bob").getInventory(), 3));
        h.run("swing Bob 3");
        assertNull(h.player("Bob").getInventory().getItem(3));
        assertEquals(Material.GLASS, h.block(-1, 38, -1));
        assertEquals(Material.GLASS, h.block(0, 38, 1));
        assertEquals(Material.STONE, h.block(1, 38, 1));
        assertEquals(Material.AIR, h.block(0, 37, 0));
        waitUntil(() -> h.block(0, 38, 0) == Material.REDSTONE_BLOCK);
        waitUntil(() -> h.block(0, 38, 0) == Material.AIR);
        assertEquals(Material.STONE, h.block(1, 38, 1));
    }

    /**
     * Each event must come back cancelled, and the unchanged soil, absent fire and full health
     * confirm it. Below the build height, food refills from 3 to 20, and a pearl at y 45 is
     * allowed where the one at 60 was not.
     */
    @Test
    void arenaRules() throws Exception {
        h.round(300).start().enable();
        h.expect("Round started");
        h.run("join Bob", "swing Bob 4", "trample Bob 5 40 5", "ignite 6 40 6", "spread 7 40 7", "wear Bob", "fall Bob 5", "pearl Bob 0 60 0");
        for (String event : new String[] {"trample", "ignite", "spread", "wear", "fall", "pearl"}) {
            h.expect("[" + event + "] cancelled true");
        }
        assertEquals(Material.SOIL, h.block(5, 40, 5));
        assertEquals(Material.AIR, h.block(6, 40, 6));
        assertEquals(Material.AIR, h.block(7, 41, 7));
        Player bob = h.player("Bob");
        assertEquals(20, bob.getHealth());
        bob.setFoodLevel(3);
        h.run("move Bob 0 45 0");
        assertEquals(20, bob.getFoodLevel());
        h.run("pearl Bob 0 45 0");
        h.expect("[pearl] cancelled false");
    }

    /**
     * A served 2.0.0 marks the plug-in outdated; the check and the round start print from
     * different threads. Only the op Alice is told on join, and Bob must not be. Bob's kill is in
     * the table once he quits, and Alice's quit clears her star.
     */
    @Test
    void joinAndQuit() throws Exception {
        update("FaithfulFFA.version", "2.0.0");
        h.round(300).start().enable();
        h.expectInAnyOrder("Outdated Version", "Round started");
        h.run("join Alice op");
        h.expect("The Plugin is running an Outdated Version!");
        h.expect("[chat] §a+ §7Alice");
        Player alice = h.player("Alice");
        assertEquals(100, alice.getLocation().getY());
        assertEquals(Material.NETHER_STAR, type(alice.getInventory(), 4));
        assertEquals("0", sql("SELECT kills FROM ffa_faithful WHERE uuid = '" + alice.getUniqueId() + "'"));
        waitUntil(() -> alice.getScoreboard() != null);
        h.run("join Bob", "move Bob 0 40 0", "move Bob 0 40 0", "hit Bob Alice 25", "quit Bob");
        assertFalse(h.printed("Outdated Version!"));
        h.expect("[chat] §c- §7Bob");
        assertEquals("1", sql("SELECT kills FROM ffa_faithful WHERE uuid = '" + org.bukkit.Server.offlineUuid("Bob") + "'"));
        h.run("quit Alice");
        assertNull(alice.getInventory().getItem(4));
    }

    /**
     * Blank lines become §r§0, §r§1 and §r§2, so every entry stays distinct. After the reload the
     * two lines become §aHi 1 and §r§0: & codes are translated, placeholders are filled and blank
     * numbering starts again from 0. The check is polled because the sidebar changes some time
     * after the reload.
     */
    @Test
    void sidebarRefreshesFromMessages() throws Exception {
        h.start().enable();
        h.run("join Alice op");
        Player alice = h.player("Alice");
        waitUntil(() -> alice.getScoreboard() != null);
        Objective sidebar = alice.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        assertEquals("§b§lFaithful FFA", sidebar.getName());
        assertEquals(Arrays.asList("§r§0", "§7Map: §b", "§7Time left: §e00:00", "§r§1", "§7Kills: §a0", "§7Deaths: §c0", "§7K/D: §e0.00",
                "§7Kill streak: §60", "§7Kit: §fdefault", "§r§2", "§7Online: §f1/20"), entries(alice));
        h.set("messages.yml", "Scoreboard.Lines", Arrays.asList("&aHi %faithful_online%", " "));
        h.run("Alice /ffa reload");
        waitUntil(() -> entries(alice).equals(Arrays.asList("§aHi 1", "§r§0")));
    }

    /**
     * Lists the entries in the order getScores yields them; the sidebar test compares against that
     * order.
     */
    static java.util.List<String> entries(Player player) {
        java.util.List<String> entries = new java.util.ArrayList<>();
        player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScores().forEach(score -> entries.add(score.getEntry()));
        return entries;
    }

    /**
     * An unknown placeholder is left as written. The 300-second round must show 04:40 to 04:59, so
     * 1 to 20 seconds may have passed since it began.
     */
    @Test
    void placeholders() throws Exception {
        h.round(300).start().enable();
        h.expect("Round started");
        h.run("join Alice");
        assertEquals("1 20 0 0 0 default 0.00 Arena %faithful_nothing%", PlaceholderAPI.setPlaceholders(h.player("Alice"),
                "%faithful_online% %faithful_max_online% %faithful_kills% %faithful_deaths% %faithful_killstreak% %faithful_kit% %faithful_kd% %faithful_map% %faithful_nothing%"));
        assertTrue(PlaceholderAPI.setPlaceholders(h.player("Alice"), "%faithful_time_remaining%").matches("04:[45][0-9]"));
    }

    /**
     * The newline after 1.0.0 is trimmed, and that version counts as latest, while 1.1.0 counts as
     * outdated. With the file gone the request fails, and the check reports the failure.
     */
    @Test
    void updateCheck() throws Exception {
        h.start();
        update("FaithfulFFA.version", "1.0.0\n");
        h.enable();
        h.expect("The plugin is running the latest version.");
        update("FaithfulFFA.version", "1.1.0");
        h.restart();
        h.expect("Outdated Version. Please update the plugin!");
        new File(Harness.UPDATES, "FaithfulFFA.version").delete();
        h.restart();
        h.expect("Failed to check for updates.");
    }

    @Test
    void blacklistedAddressDisables() throws Exception {
        update("MCBlacklist.jar", "10.0.0.1:25565\n127.0.0.1:25565\n");
        h.start().enable();
        h.expect("This Server is using an Illegal Version of FaithfulFFA.");
        waitUntil(() -> !h.plugin.isEnabled());
    }

    /**
     * Kit and blocks placed outlive a restart: the stored row has kit knight, and both /stats and
     * %faithful_kit% read the saved values back.
     */
    @Test
    void statsAndKitPersistAcrossRestarts() throws Exception {
        h.start().enable();
        h.run("join Alice", "perm Alice faithful.kits.knight", "swing Alice 4", "click Alice 12 left",
                "place Alice 1 60 1 STONE", "place Alice 2 60 2 STONE");
        h.restart();
        assertEquals("knight", sql("SELECT kit FROM ffa_faithful WHERE blocksPlaced = 2"));
        h.run("join Alice", "Alice /stats");
        h.expect("Blocks placed:§f 2");
        assertEquals("knight", PlaceholderAPI.setPlaceholders(h.player("Alice"), "%faithful_kit%"));
    }
}

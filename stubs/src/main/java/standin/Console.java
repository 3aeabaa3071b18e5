// Stand-in for the host's console: each line is one thing a player (or the world) does, run on the server thread. See README.md.
package standin;

import java.util.Arrays;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

public class Console {
    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    /** Runs one line; wait sleeps here, everything else runs on the server thread. */
    public void execute(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return;
        if (w[0].equals("wait")) {
            Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            return;
        }
        server.call(() -> {
            try {
                run(w, line.trim());
            } catch (RuntimeException e) {
                server.print("[console] cannot run '" + line.trim() + "': " + e);
            }
        });
    }

    private void run(String[] w, String line) {
        World world = server.getWorld("world");
        switch (w[0]) {
            case "join":
                server.join(w[1], w.length > 2 && w[2].equals("op"));
                return;
            case "quit":
                server.quit(player(w[1]));
                return;
            case "perm":
                player(w[1]).addPermission(w[2]);
                return;
            case "ignite": {
                Block block = world.getBlockAt(i(w[1]), i(w[2]), i(w[3]));
                if (!fire(new BlockIgniteEvent(block, BlockIgniteEvent.IgniteCause.SPREAD), "ignite")) block.setType(Material.FIRE);
                return;
            }
            case "spread": {
                // Fire burning at x y z spreads to the block above it.
                Block source = world.getBlockAt(i(w[1]), i(w[2]), i(w[3]));
                source.setType(Material.FIRE);
                Block block = world.getBlockAt(i(w[1]), i(w[2]) + 1, i(w[3]));
                if (!fire(new BlockSpreadEvent(block, source), "spread")) block.setType(Material.FIRE);
                return;
            }
            case "block":
                server.print("[block] " + world.getBlockAt(i(w[1]), i(w[2]), i(w[3])).getType());
                return;
            default:
        }
        if (w.length > 1 && w[1].startsWith("/")) {
            server.dispatch(player(w[0]), line.substring(line.indexOf('/') + 1));
            return;
        }
        Player player = player(w[1]);
        PlayerInventory inventory = player.getInventory();
        switch (w[0]) {
            case "swing":
                inventory.setHeldItemSlot(i(w[2]));
                fire(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, null), "swing");
                return;
            case "click": {
                Inventory open = player.getOpenInventory();
                if (open == null) {
                    server.print("[console] " + player.getName() + " has no inventory open");
                    return;
                }
                fire(new InventoryClickEvent(player, open, i(w[2]), w[3].equals("right") ? ClickType.RIGHT : ClickType.LEFT), "click");
                return;
            }
            case "move": {
                int lives = player.lives;
                Location to = at(player, w, 2);
                if (!fire(new PlayerMoveEvent(player, player.getLocation(), to), "move") && player.lives == lives) player.setLocation(to);
                return;
            }
            case "hit": {
                Player victim = player(w[2]);
                double damage = Double.parseDouble(w[3]);
                if (!fire(new EntityDamageByEntityEvent(player, victim, DamageCause.ENTITY_ATTACK, damage), "hit")) {
                    victim.damagedBy(player);
                    // Health drops by the typed damage, not by event.getDamage(), so a listener's
                    // setDamage has no effect here, unlike the host, which applies the changed
                    // damage.
                    victim.setHealth(victim.getHealth() - damage);
                }
                return;
            }
            case "fall": {
                double damage = Double.parseDouble(w[2]);
                // As with hit, the typed damage is applied even if a listener changed it with
                // setDamage, whereas the host would apply the changed amount.
                if (!fire(new EntityDamageEvent(player, DamageCause.FALL, damage), "fall")) player.setHealth(player.getHealth() - damage);
                return;
            }
            case "place": {
                Block block = block(player, w);
                Material before = block.getType();
                block.setType(Material.valueOf(w[5]));
                if (fire(new BlockPlaceEvent(block, player), "place")) block.setType(before);
                return;
            }
            case "break": {
                Block block = block(player, w);
                if (!fire(new BlockBreakEvent(block, player), "break")) block.setType(Material.AIR);
                return;
            }
            case "pearl":
                server.print("[pearl] cancelled " + !player.teleport(at(player, w, 2), TeleportCause.ENDER_PEARL));
                return;
            case "trample": {
                Block block = block(player, w);
                block.setType(Material.SOIL);
                if (!fire(new PlayerInteractEvent(player, Action.PHYSICAL, block), "trample")) block.setType(Material.DIRT);
                return;
            }
            case "wear": {
                ItemStack held = inventory.getItemInHand();
                // Durability always rises by exactly one here, whereas the host's
                // PlayerItemDamageEvent carries a damage amount that listeners can change.
                if (!fire(new PlayerItemDamageEvent(player, held), "wear") && held != null) held.setDurability((short) (held.getDurability() + 1));
                return;
            }
            case "inv":
                inventory(player);
                return;
            case "board":
                board(player);
                return;
            case "papi":
                server.print("[papi] " + PlaceholderAPI.setPlaceholders(player, line.split("\\s+", 3)[2]));
                return;
            default:
                server.print("[console] unknown line: " + line);
        }
    }

    private void inventory(Player player) {
        PlayerInventory inventory = player.getInventory();
        server.print("[inv] " + player.getName() + " " + player.getGameMode() + " health " + player.getHealth() + " food "
                + player.getFoodLevel() + " level " + player.getLevel() + " at " + player.getLocation() + " holding slot " + inventory.getHeldItemSlot());
        print("slot", inventory.getContents());
        print("armour", new ItemStack[] {inventory.getHelmet(), inventory.getChestplate(), inventory.getLeggings(), inventory.getBoots()});
        Inventory open = player.getOpenInventory();
        if (open != null) {
            server.print("[inv] open: " + open.getTitle());
            print("open", open.getContents());
        }
    }

    private void print(String what, ItemStack[] items) {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) server.print("[inv] " + what + " " + slot + ": " + items[slot]);
        }
    }

    private void board(Player player) {
        Objective objective = player.getScoreboard() == null ? null : player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (objective == null) {
            server.print("[board] none");
            return;
        }
        server.print("[board] " + objective.getName());
        for (Score score : objective.getScores()) {
            server.print("[board] " + score.getScore() + " " + score.getEntry());
        }
    }

    /** Fires the event, prints whether it was cancelled and returns that. */
    private boolean fire(Event event, String what) {
        server.getPluginManager().callEvent(event);
        server.print("[" + what + "] cancelled " + event.isCancelled());
        return event.isCancelled();
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private static Location at(Player player, String[] w, int from) {
        Location here = player.getLocation();
        return new Location(here.getWorld(), d(w[from]), d(w[from + 1]), d(w[from + 2]), here.getYaw(), here.getPitch());
    }

    private static Block block(Player player, String[] w) {
        return player.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4]));
    }

    private static int i(String s) { return (int) Math.floor(d(s)); }

    private static double d(String s) { return Double.parseDouble(s); }
}

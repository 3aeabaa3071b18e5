// Stand-in for the Bukkit 1.8 API interface org.bukkit.entity.Player: a connected player whose state can be read back;
// what the player is shown is printed as [Name] text. Dying fires PlayerDeathEvent and respawns at once.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements Entity, CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private volatile boolean op;
    private volatile Location location;
    private volatile GameMode gameMode = GameMode.SURVIVAL;
    private volatile double health = 20;
    private volatile int foodLevel = 20, level;
    private volatile Scoreboard scoreboard;
    private volatile Inventory openInventory;
    private volatile Player lastDamager;
    private volatile long lastDamageTime;
    /** Counts deaths, so a move during which the player died does not put it back. */
    public volatile int lives;

    public Player(Server server, String name) {
        this(server, name, Server.offlineUuid(name));
    }

    public Player(Server server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uuid; }

    public Server getServer() { return server; }

    public boolean isOnline() { return server.getOnlinePlayers().contains(this); }

    @Override
    public void sendMessage(String message) { server.print("[" + name + "] " + message); }

    public void setOp(boolean op) { this.op = op; }

    public void addPermission(String permission) { permissions.add(permission); }

    @Override
    public boolean hasPermission(String permission) {
        // An op passes every check here, whereas in Bukkit a permission whose default is false
        // stays off for an op unless it is set.
        return op || permissions.contains(permission) || server.defaultPermissions.contains(permission);
    }

    public void kickPlayer(String message) {
        // No PlayerKickEvent is fired here, unlike Bukkit, where a listener can cancel the kick or
        // change its message.
        server.print("[" + name + "] kicked: " + message);
        server.quit(this);
    }

    public Location getLocation() { return location.clone(); }

    public void setLocation(Location location) { this.location = location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location to) { return teleport(to, TeleportCause.PLUGIN); }

    /** Fires PlayerTeleportEvent and moves the player unless it is cancelled. */
    public boolean teleport(Location to, TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to, cause);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        setLocation(to);
        server.print("[" + name + "] teleported to " + to);
        return true;
    }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) { this.gameMode = mode; }

    public double getHealth() { return health; }

    /** Health at 0 kills the player. */
    public void setHealth(double health) {
        // Values above 20 are capped here, whereas Bukkit throws IllegalArgumentException for
        // health below 0 or above the maximum.
        if (health <= 0 && this.health > 0) {
            this.health = 0;
            die();
        } else if (health > 0) {
            this.health = Math.min(20, health);
        }
    }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public PlayerInventory getInventory() { return inventory; }

    public Inventory getOpenInventory() { return openInventory; }

    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
        server.print("[" + name + "] opened inventory: " + inventory.getTitle());
    }

    public void closeInventory() {
        if (openInventory != null) server.print("[" + name + "] closed inventory: " + openInventory.getTitle());
        openInventory = null;
    }

    public Scoreboard getScoreboard() { return scoreboard; }

    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    public void sendTitle(String title, String subtitle) {
        server.print("[" + name + "] title: " + title + " / " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The location, volume and pitch are ignored here; Bukkit plays the sound at the given
        // location.
        server.print("[" + name + "] sound: " + sound);
    }

    /** Remembers a player's hit, which makes it the killer for 5 s. */
    public void damagedBy(Player attacker) {
        lastDamager = attacker;
        lastDamageTime = System.currentTimeMillis();
    }

    /** A player who hit this one within the last 5 s, else null. */
    public Player getKiller() {
        return System.currentTimeMillis() - lastDamageTime <= 5000 ? lastDamager : null;
    }

    private void die() {
        Player killer = getKiller();
        List<ItemStack> drops = new ArrayList<>();
        // Armour is not among the drops here, unlike Bukkit, whose death drops also hold the worn
        // armour.
        for (ItemStack item : inventory.getContents()) {
            if (item != null) drops.add(item);
        }
        // The dropped experience is the level itself, whereas Bukkit gives seven per level, at
        // most 100.
        PlayerDeathEvent death = new PlayerDeathEvent(this, drops, level,
                killer == null ? name + " died" : name + " was slain by " + killer.getName());
        server.getPluginManager().callEvent(death);
        server.print("[death] " + name + " drops " + death.getDrops() + " exp " + death.getDroppedExp() + ", message: " + death.getDeathMessage());
        inventory.clear();
        lives++;
        lastDamager = null;
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(this, getWorld().getSpawnLocation());
        server.getPluginManager().callEvent(respawn);
        setLocation(respawn.getRespawnLocation());
        health = 20;
        foodLevel = 20;
        server.print("[" + name + "] respawned at " + location);
    }
}

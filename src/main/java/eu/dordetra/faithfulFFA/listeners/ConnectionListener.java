/*
 * Sets up players as they join and tidies up after them as they leave, using the shared static
 * managers on FaithfulFFA. On join, the player gets full health and food, and holders of the
 * "faithful.reload" permission are warned when FaithfulFFA.outdated is set. The join message is
 * then rewritten from messages.yml, the player is added to the scoreboard and their record is
 * saved. If a game is running they are moved to the game spawn, and a lobby inventory is opened.
 * On quit, the record is saved, the leave message is rewritten and every CustomInventory tied to
 * the player is closed.
 */
package eu.dordetra.faithfulFFA.listeners;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.inventories.CustomInventory;
import eu.dordetra.faithfulFFA.inventories.LobbyInventory;
import eu.dordetra.faithfulFFA.managers.database.FaithfulPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConnectionListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Set hunger and health
        player.setHealth(20.0);
        player.setFoodLevel(20);

        if (FaithfulFFA.outdated && player.hasPermission("faithful.reload")) {
            player.sendMessage("§bFaithful §eFFA §7» §eThe Plugin is running an Outdated Version! Please download the latest version from: https://hangar.papermc.io/ExampleDev/FaithfulFFA/");
        }

        // The %player% placeholder is filled in with replaceAll, so the placeholder is treated as
        // a regular expression.
        event.setJoinMessage(FaithfulFFA.getConfig("messages.yml").getString("Player.Join").replaceAll("%player%", player.getName()));
        FaithfulFFA.scoreboardManager.addPlayer(player);
        FaithfulFFA.databaseManager.savePlayerData(FaithfulFFA.databaseManager.getPlayer(player));

        if (FaithfulFFA.gameManager.isRunning) {
            player.teleport(FaithfulFFA.gameManager.spawnLocation);
        }

        // The lobby inventory is loaded on every join, whether or not the player was teleported to
        // the spawn.
        CustomInventory lobbyInventory = new LobbyInventory("Lobby", player);
        lobbyInventory.load();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        FaithfulPlayer ffaPlayer = FaithfulFFA.databaseManager.getPlayer(player);
        FaithfulFFA.databaseManager.savePlayerData(ffaPlayer);
        event.setQuitMessage(FaithfulFFA.getConfig("messages.yml").getString("Player.Leave").replaceAll("%player%", player.getName()));

        // Every CustomInventory whose player matches is closed, not just the first one found.
        for (CustomInventory inventory: CustomInventory.inventories) {
            if (inventory.player.equals(player)) {
                inventory.close();
            }
        }
    }
}

/*
 * Toggles build mode for a player with faithful.buildmode: turning it on closes any open custom
 * inventory and sets creative, turning it off sets survival. The flag is kept on the player's
 * database record; players without the permission get the no-permission message and console
 * senders get nothing.
 */
package eu.dordetra.faithfulFFA.commands;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.inventories.CustomInventory;
import eu.dordetra.faithfulFFA.managers.database.FaithfulPlayer;

import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class BuildCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;

            FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");

            if (player.hasPermission("faithful.buildmode")) {

                FaithfulPlayer faithfulPlayer = FaithfulFFA.databaseManager.getPlayer(player);
                faithfulPlayer.buildmode = !faithfulPlayer.buildmode;

                if (faithfulPlayer.buildmode) {

                    // Looked up twice; the second call closes the same inventory found by the
                    // first.
                    if (CustomInventory.getInventory(player) != null) {
                        CustomInventory.getInventory(player).close();
                    }

                    FaithfulFFA.sendMessage(player, "§aYou are now in Buildmode!");
                    player.setGameMode(GameMode.CREATIVE);
                } else {
                    FaithfulFFA.sendMessage(player, "§cYou are no longer in Buildmode!");
                    // Turning build mode off always sets survival, whatever mode the player had
                    // before enabling it.
                    player.setGameMode(GameMode.SURVIVAL);
                }

                return true;
            }

            FaithfulFFA.sendMessage(player, messageConfig.getString("Player.NoPermissions"));

        }
        return true;
    }
}

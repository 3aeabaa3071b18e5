/*
 * Shows kill statistics for the sender or for a named player, using labels from messages.yml and
 * values from cached database records. Without an argument the sender's own record is shown. With
 * one, the name is resolved to a UUID and shown only when a record for it is already in the player
 * map; otherwise the not-found message is sent.
 */
package eu.dordetra.faithfulFFA.commands;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.managers.database.FaithfulPlayer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class StatsCommand implements CommandExecutor {

    // Show stats to player
    public void sendStats(Player player, FaithfulPlayer faithfulPlayer) {
        // Kills over deaths, falling back to raw kills when deaths is zero; e.g. 7 kills and 0
        // deaths give 7.00, 7 kills and 2 deaths give 3.50.
        double kd = (faithfulPlayer.deaths == 0) ? faithfulPlayer.kills : (double) faithfulPlayer.kills / faithfulPlayer.deaths;
        FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");

        // Send a summary
        FaithfulFFA.sendMessage(player, "");
        FaithfulFFA.sendMessage(player, "§7==================================");
        // The name comes from the server's offline player data by UUID and can be null for a
        // player the server has not seen.
        FaithfulFFA.sendMessage(player, messageConfig.getString("Stats.Username") + " " + Bukkit.getOfflinePlayer(faithfulPlayer.uuid).getName());
        FaithfulFFA.sendMessage(player, messageConfig.getString("Stats.Killstreak") + " " + faithfulPlayer.killStreak);
        FaithfulFFA.sendMessage(player, messageConfig.getString("Stats.Kills") + " " + faithfulPlayer.kills);
        FaithfulFFA.sendMessage(player, messageConfig.getString("Stats.Deaths") + " " + faithfulPlayer.deaths);
        // String.format uses the default locale, so the decimal separator may be a comma.
        FaithfulFFA.sendMessage(player, messageConfig.getString("Stats.KD") + " " + String.format("%.2f", kd));
        FaithfulFFA.sendMessage(player, messageConfig.getString("Stats.Placed") + " " + faithfulPlayer.blocksPlaced);
        FaithfulFFA.sendMessage(player, "§7==================================");
        FaithfulFFA.sendMessage(player, "");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;

            FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");

            if (args.length > 0) {

                // Get the Player Data of target and show him the scores
                String username = args[0];
                // Extra arguments after the first are ignored.
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(username);
                // Only a player with a stored or cached record is found; getPlayer would make one up.
                if (offlinePlayer != null && FaithfulFFA.databaseManager.playerMap.containsKey(offlinePlayer.getUniqueId())) {
                    sendStats(player, FaithfulFFA.databaseManager.getPlayer(offlinePlayer.getUniqueId()));
                } else {
                    FaithfulFFA.sendMessage(player, messageConfig.getString("Stats.NotFound"));
                    return true;
                }
                return true;
            } else {
                // The sender's own record goes through getPlayer without the map check used for
                // other names.
                sendStats(player, FaithfulFFA.databaseManager.getPlayer(player));
                return true;
            }

        }
        return true;
    }
}

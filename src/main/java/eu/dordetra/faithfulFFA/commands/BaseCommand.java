/*
 * Handles /ffa and /faithfulffa for players: setup writes a new map entry to maps.yml and opens
 * the setup inventory, reload re-reads all configs, and anything else prints the command list.
 * Console senders get no reply. Every path returns true, so Bukkit never prints the command's
 * usage text.
 */
package eu.dordetra.faithfulFFA.commands;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.inventories.SetupInventory;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class BaseCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders fall through to the final return without any message.
        if (sender instanceof Player) {
            Player player = (Player) sender;

            // Fetched on each call, so it reflects the latest reload.
            FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");

            if (args.length > 0) {

                // Setup Command
                if (args[0].equalsIgnoreCase("setup")) {
                    if (!player.hasPermission("faithful.setup")) {
                        FaithfulFFA.sendMessage(player, messageConfig.getString("Player.NoPermissions"));
                        return true;
                    }
                    // /ffa setup without a map name only explains usage and changes nothing.
                    if (args.length == 1) {
                        FaithfulFFA.sendMessage(player, "§ePlease pick a map name. /ffa setup <map>");
                        FaithfulFFA.sendMessage(player, "§cMake sure you are inside of the Map's World!");
                        FaithfulFFA.sendMessage(player, "§eWARNING: The Server will kick all Non-Admin Players!");

                        return true;
                    } else if (args.length == 2) {
                        // Only exactly two arguments start setup; three or more fall through to
                        // the help list. Map counting is paused before kicking, e.g. /ffa setup
                        // Arena kicks everyone lacking faithful.setup and creates maps.arena.
                        FaithfulFFA.gameManager.isRunning = false; // Stop all map counting process.

                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if (!p.hasPermission("faithful.setup")) {
                                p.kickPlayer(FaithfulFFA.getPrefix() + "§c The Server you were previously on went into setup mode. Please try again later.");
                            }
                        }

                        // Lowercased so Arena and arena write the same key; the display name is
                        // stored lowercase too.
                        String mapName = args[1].toLowerCase(); // Format to all lowercase

                        FaithfulFFA.sendMessage(player, "§eYou are now setting up a new Map §8(§7" + mapName + "§8).");

                        // Register new entry into config file.
                        FileConfiguration config = FaithfulFFA.getConfig("maps.yml");

                        // Setting the path first replaces any existing entry, so running setup
                        // again for a name wipes its earlier settings; the nested sets then build
                        // a fresh section.
                        config.set("maps." + mapName, new ArrayList<>());
                        // The world is the sender's current world, which is why setup tells them
                        // to stand inside the map's world.
                        config.set("maps." + mapName + ".world", player.getWorld().getName());
                        config.set("maps." + mapName + ".displayname", mapName);
                        config.set("maps." + mapName + ".spawn", new ArrayList<>());
                        // Spawn coordinates, angles, void height and build height all start at
                        // zero until changed.
                        config.set("maps." + mapName + ".spawn.x", 0);
                        config.set("maps." + mapName + ".spawn.y", 0);
                        config.set("maps." + mapName + ".spawn.z", 0);
                        config.set("maps." + mapName + ".spawn.yaw", 0);
                        config.set("maps." + mapName + ".spawn.pitch", 0);
                        config.set("maps." + mapName + ".voidheight", 0);
                        config.set("maps." + mapName + ".buildheight", 0);

                        // The new entry is written to disk before the setup inventory opens.
                        FaithfulFFA.saveConfig("maps.yml");

                        // Build Setup Inventory

                        SetupInventory setupInventory = new SetupInventory("Setup", player, mapName); // Load up an Inventory to modify the map settings.
                        setupInventory.load();

                        player.setGameMode(GameMode.CREATIVE); // Put the Player in Creative Mode.

                        return true;
                    }
                } else if (args[0].equalsIgnoreCase("reload")) {

                    // Reload needs its own permission, separate from setup.
                    if (player.hasPermission("faithful.reload")) {
                        FaithfulFFA.reload();
                        FaithfulFFA.sendMessage(player, "Reloaded all configs.");
                        return true;
                    }

                    FaithfulFFA.sendMessage(player, messageConfig.getString("Player.NoPermissions"));

                    return true;

                }

            }
            // Reached with no arguments, an unknown subcommand, or setup with more than two
            // arguments.
            FaithfulFFA.sendMessage(player, "§fHere is a list of useful commands:");
            FaithfulFFA.sendMessage(player, "§7==================================");
            FaithfulFFA.sendMessage(player, "§b/ffa setup §8-§7 Setup a new Map.");
            FaithfulFFA.sendMessage(player, "§b/ffa reload §8-§7 Reloads all configuration Files.");
            FaithfulFFA.sendMessage(player, "§b/buildmode §8-§7 Allows you to edit Maps.");
            FaithfulFFA.sendMessage(player, "§b/stats <player> §8-§7 View Stats from other Players.");
            FaithfulFFA.sendMessage(player, "§7==================================");
        }
        return true;
    }
}

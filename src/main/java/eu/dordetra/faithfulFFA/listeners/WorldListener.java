/*
 * Enforces the arena's rules through Bukkit events. It cancels farmland trampling, fire spread,
 * item wear, fall damage and block edits outside the fight or build mode, and it handles kits,
 * deaths, rewards and respawns. A player counts as fighting while they hold a CustomInventory
 * named "Kit". onMove hands out that kit once the player drops to buildHeight or below during a
 * game, and kills them at voidHeight. onPlayerDeath updates the counters on the FaithfulPlayer
 * records and grants streak rewards. It also fills recentlyDied, which onPlayerTeleport reads to
 * block ender pearls for 120 ticks. onRespawn puts the player back into a lobby inventory.
 */
package eu.dordetra.faithfulFFA.listeners;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.inventories.CustomInventory;
import eu.dordetra.faithfulFFA.inventories.KitInventory;
import eu.dordetra.faithfulFFA.inventories.LobbyInventory;
import eu.dordetra.faithfulFFA.managers.database.FaithfulPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WorldListener implements Listener {

    /**
     * The respawn point is changed only while a game runs; otherwise the server's default is used.
     * onRespawn handles the same event to reset the player's inventory.
     */
    @EventHandler
    public void onPlayerRespawn(final PlayerRespawnEvent event) {
        if (FaithfulFFA.gameManager.isRunning) {
            event.setRespawnLocation(FaithfulFFA.gameManager.spawnLocation);
        }
    }

    @EventHandler
    public void onPlayerTrample(PlayerInteractEvent event) {
        // Only PHYSICAL actions, such as stepping on a block, are looked at, so cancelling them on
        // SOIL stops farmland from being trampled into dirt.
        if (event.getAction() != Action.PHYSICAL) {
            return;
        }
        if (event.getClickedBlock() != null && event.getClickedBlock().getType() == Material.SOIL) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Any player holding a CustomInventory may place blocks. Everyone else may place only in
        // build mode, and otherwise the placement is cancelled.
        if (CustomInventory.playerHasInventory(event.getPlayer())) {
            // A block placed in the fight counts for the player and is cleared when the round ends.
            FaithfulFFA.databaseManager.getPlayer(event.getPlayer()).blocksPlaced++;
            FaithfulFFA.gameManager.playerBlocks.add(event.getBlockPlaced());
            return;
        }

        FaithfulPlayer ffaPlayer = FaithfulFFA.databaseManager.getPlayer(event.getPlayer());
        if (ffaPlayer.buildmode) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Uses the same rule as onBlockPlace, but broken blocks are neither counted nor recorded.
        if (CustomInventory.playerHasInventory(event.getPlayer())) {
            return;
        }
        FaithfulPlayer ffaPlayer = FaithfulFFA.databaseManager.getPlayer(event.getPlayer());
        if (ffaPlayer.buildmode) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler
    public void onFireSpread(BlockSpreadEvent event) {
        // Together with onBlockIgnite, this stops fire from spreading. Ignitions with any other
        // cause, such as flint and steel, still go through.
        if (event.getSource().getType() == Material.FIRE) {
            event.setCancelled(true);
        }
    }


    @EventHandler
    public void onBlockIgnite(BlockIgniteEvent event) {
        if (event.getCause() == BlockIgniteEvent.IgniteCause.SPREAD) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMove(final PlayerMoveEvent event) {
        // This runs on every movement, so food stays full and the XP level bar keeps showing the
        // current kill streak.
        Player player = event.getPlayer();
        player.setFoodLevel(20);
        FaithfulPlayer ffaPlayer = FaithfulFFA.databaseManager.getPlayer(player);
        player.setLevel(ffaPlayer.killStreak);

        // BUILD MODE CHECKER
        if (ffaPlayer.buildmode) {
            // Players in build mode skip both the void kill and the kit hand-out.
            return;
        }

        // VOID KILL
        if (FaithfulFFA.gameManager.isRunning && player.getLocation().getY() <= FaithfulFFA.gameManager.voidHeight && event.getPlayer().getHealth() > 0) {
            // Void deaths are held back for the first 1500 ms after gameManager.startTime. For
            // example, a player below voidHeight 1200 ms after the start survives this event and
            // is killed by the first move event after 1500 ms.
            if (System.currentTimeMillis() - FaithfulFFA.gameManager.startTime>1500) {
                event.getPlayer().setHealth(0.0D);
            }
        } else if (FaithfulFFA.gameManager.isRunning && player.getLocation().getY() <= FaithfulFFA.gameManager.buildHeight && event.getPlayer().getHealth() > 0) {

            // Between voidHeight and buildHeight the player is in the arena. An open inventory
            // that is not "Kit", such as the lobby one, is closed here so that the check below can
            // build the kit. An existing Kit inventory is kept, so the kit is built only once per
            // descent.
            if (CustomInventory.getInventory(player) != null) {
                if(CustomInventory.getInventory(player).name != "Kit")
                    CustomInventory.getInventory(player).close();
            }

            if(CustomInventory.getInventory(player) == null) {
                // The kit is read from kits.yml under Kits.<ffaPlayer.kit>.Items. Each child
                // section gives Item (a Material enum name), Count, Name, Slot and an optional
                // Enchantments map from name to level.
                FileConfiguration kitsConfig = FaithfulFFA.getConfig("kits.yml");
                KitInventory kitInventory = new KitInventory("Kit", player);

                String selectedKit = ffaPlayer.kit;

                ConfigurationSection kit = kitsConfig.getConfigurationSection("Kits." + selectedKit);
                ConfigurationSection itemsSection = kit.getConfigurationSection("Items");
                for (String itemKey : itemsSection.getKeys(false)) {
                    // Get the individual item section
                    ConfigurationSection itemConfig = itemsSection.getConfigurationSection(itemKey);

                    // Parse each item's details
                    Material material = Material.valueOf(itemConfig.getString("Item")); // Get the material type
                    int amount = itemConfig.getInt("Count"); // Get the count
                    String name = itemConfig.getString("Name"); // Get the item name
                    int slot = itemConfig.getInt("Slot"); // Get the slot

                    // Create the ItemStack
                    ItemStack item = new ItemStack(material, amount);

                    // Set item meta, like display name and enchantments
                    ItemMeta meta = item.getItemMeta();
                    if (meta != null) {
                        meta.setDisplayName(name);

                        // Apply enchantments
                        ConfigurationSection enchantsSection = itemConfig.getConfigurationSection("Enchantments");
                        if (enchantsSection != null) {
                            for (String enchantKey : enchantsSection.getKeys(false)) {
                                // Enchantment names are upper-cased before the lookup by Bukkit
                                // name. Unknown names are skipped, and passing true to addEnchant
                                // lets levels exceed the normal maximum.
                                Enchantment enchant = Enchantment.getByName(enchantKey.toUpperCase());
                                int level = enchantsSection.getInt(enchantKey);
                                if (enchant != null) {
                                    meta.addEnchant(enchant, level, true);
                                }
                            }
                        }
                        item.setItemMeta(meta); // Apply the meta (including enchants)
                    }

                    // A Slot of -1 marks armour, and the material name picks the slot. For
                    // example, DIAMOND_CHESTPLATE lowercased contains "chestplate" and gets slot
                    // 101. If no armour word matches, -1 is passed on unchanged.
                    if(slot != -1) {
                        kitInventory.setItemInSlot(slot, item);
                    } else {
                        if(item.getType().name().toLowerCase().contains("helmet")) {
                            slot = 100;
                        } else if(item.getType().name().toLowerCase().contains("chestplate")) {
                            slot = 101;
                        } else if(item.getType().name().toLowerCase().contains("leggings")) {
                            slot = 102;
                        } else if(item.getType().name().toLowerCase().contains("boots")) {
                            slot = 103;
                        }
                        kitInventory.setItemInSlot(slot, item);
                    }

                }

                // load runs only after every configured item has been placed in the kit.
                kitInventory.load();
            }
        }
    }

    @EventHandler
    public void onItemDamage(final PlayerItemDamageEvent event) {
        // Every item-damage event is cancelled, so weapons and armour never lose durability.
        event.setCancelled(true);
    }

    /**
     * Holds the UUIDs of players who died within the last 120 ticks. onPlayerDeath adds an entry
     * and schedules its removal, and onPlayerTeleport reads it.
     */
    public static final Set<UUID> recentlyDied = new HashSet<>();


    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Only ender-pearl teleports are checked. A pearl is cancelled if it would land above
        // buildHeight during a game, or if the thrower is in recentlyDied.
        if (event.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL) {
            Player player = event.getPlayer();
            if(FaithfulFFA.gameManager.isRunning && event.getTo().getY() > FaithfulFFA.gameManager.buildHeight)
                event.setCancelled(true);
            else if (recentlyDied.contains(player.getUniqueId())) {
                event.setCancelled(true);
            }
        }
    }


    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Drops and XP are cleared, so a death leaves nothing behind in the arena.
        event.getDrops().clear();
        event.setDroppedExp(0);
        Player deceased = event.getEntity();
        Player killer = deceased.getKiller();

        FaithfulPlayer deceasedF = FaithfulFFA.databaseManager.getPlayer(deceased);
        deceasedF.deaths++;
        // The victim's streak resets to 0. The killer's kills and streak are raised below.
        deceasedF.killStreak = 0;

        FileConfiguration config = FaithfulFFA.getConfig("config.yml");
        FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");

        deceased.playSound(deceased.getLocation(), Sound.BAT_DEATH, 1f, 1f);


        if(killer != null) {
            FaithfulPlayer killerF = FaithfulFFA.databaseManager.getPlayer(killer);
            killerF.kills++;
            killerF.killStreak++;

            // The killer is healed to full only if still alive, so a killer who died at the same
            // moment is not set back to 20 health.
            if (killer.getHealth() > 0)
                killer.setHealth(20D);

            // Hide the default death message
            event.setDeathMessage(null);

            // Send messages
            FaithfulFFA.sendMessage(killer, messageConfig.getString("Player.Kill").replaceAll("%player%", deceased.getName()));
            FaithfulFFA.sendMessage(deceased, messageConfig.getString("Player.Killed").replaceAll("%player%", killer.getName()));
            killer.playSound(killer.getLocation(), Sound.LEVEL_UP, 1f, 1f);


            // Send killstreak messages
            if (config.getBoolean("FFA.Notifications.Killstreaks.Enabled")) {
                // Every online player is told about the streak whenever it is a multiple of Count.
                // For example, with a Count of 5, messages go out at streaks 5, 10 and 15.
                if (killerF.killStreak % config.getInt("FFA.Notifications.Killstreaks.Count") == 0) {
                    for (Player player: Bukkit.getOnlinePlayers()) {
                        FaithfulFFA.sendMessage(player, messageConfig.getString("Player.Killstreak").replaceAll("%player%", killer.getName()).replaceAll("%count%", killerF.killStreak + ""));
                    }
                }
            }

            // Give enderpearl reward
            if (config.getBoolean("FFA.Rewards.Enderpearl.Enabled")) {
                // The ender pearl's material, name and lore come from messages.yml under
                // Items.Enderpearl. It is granted on every Count-th kill of a streak.
                if (killerF.killStreak % config.getInt("FFA.Rewards.Enderpearl.Count") == 0) {
                    ItemStack enderpearl = new ItemStack(Material.valueOf(messageConfig.getString("Items.Enderpearl.Item")));
                    final ItemMeta enderpearlMeta = enderpearl.getItemMeta();

                    enderpearlMeta.setDisplayName(messageConfig.getString("Items.Enderpearl.Name"));

                    ArrayList<String> enderpearlLore = new ArrayList<>();
                    ConfigurationSection configurationSection = messageConfig.getConfigurationSection("Items.Enderpearl");
                    // Each lore entry is turned into text with toString, whatever type the YAML
                    // list holds.
                    for (Object lore: configurationSection.getList("Lore")) {
                        enderpearlLore.add(lore.toString());
                    }

                    enderpearlMeta.setLore(enderpearlLore);
                    enderpearl.setItemMeta(enderpearlMeta);
                    killer.getInventory().addItem(enderpearl);
                }
            }


            // Give rescue platform reward
            if (config.getBoolean("FFA.Rewards.RescuePlatform.Enabled")) {
                // Uses the same pattern as the ender pearl with its own Count, so both rewards can
                // come on the same kill.
                if (killerF.killStreak % config.getInt("FFA.Rewards.RescuePlatform.Count") == 0) {
                    ItemStack rescuePlatform = new ItemStack(Material.valueOf(messageConfig.getString("Items.RescuePlatform.Item")));
                    final ItemMeta rescueMeta = rescuePlatform.getItemMeta();

                    rescueMeta.setDisplayName(messageConfig.getString("Items.RescuePlatform.Name"));

                    ArrayList<String> rescueLore = new ArrayList<>();
                    ConfigurationSection configurationSection = messageConfig.getConfigurationSection("Items.RescuePlatform");
                    for (Object lore: configurationSection.getList("Lore")) {
                        rescueLore.add(lore.toString());
                    }

                    rescueMeta.setLore(rescueLore);
                    rescuePlatform.setItemMeta(rescueMeta);
                    killer.getInventory().addItem(rescuePlatform);
                }
            }

        } else {
            // Deaths without a killer, such as void deaths, hide the public message and send
            // Player.Died only to the victim.
            event.setDeathMessage(null);
            FaithfulFFA.sendMessage(deceased, messageConfig.getString("Player.Died"));
        }

        recentlyDied.add(deceased.getUniqueId());
        // The removal is scheduled 120 ticks after the death, which is about six seconds at 20
        // ticks per second. It removes the UUID captured here.
        event.getEntity().getServer().getScheduler().runTaskLater(
                FaithfulFFA.getPlugin(FaithfulFFA.class),
                () -> recentlyDied.remove(deceased.getUniqueId()), 120L);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // The inventory held at death, usually the kit, is closed and a fresh lobby inventory is
        // loaded. This lets the next descent below buildHeight build the kit again.
        if(CustomInventory.getInventory(player) != null) {
            CustomInventory.getInventory(player).close();
        }

        LobbyInventory lobbyInventory = new LobbyInventory("Lobby", player);
        lobbyInventory.load();
    }

    @EventHandler
    public void onFallDamage(EntityDamageEvent event) {
        // Fall damage is cancelled only for players, and other entities still take it.
        if(event.getEntity() instanceof Player) {
            if(event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onPlayerAttack(EntityDamageByEntityEvent event) {
        // Only player damagers are checked, so arrows and other non-player damagers pass through.
        // A player may hit only while holding the Kit inventory, and not while above buildHeight
        // during a game. Players holding the lobby inventory or no CustomInventory at all are
        // always blocked.
        if(event.getDamager() instanceof Player) {
            Player player = (Player) event.getDamager();
            CustomInventory customInventory = CustomInventory.getInventory(player);
            if(customInventory != null) {
                if(customInventory.name == "Kit") {
                    if(FaithfulFFA.gameManager.isRunning && player.getLocation().getY() > FaithfulFFA.gameManager.buildHeight) {
                        event.setCancelled(true);
                    }
                } else {
                    event.setCancelled(true);
                }
            } else {
                event.setCancelled(true);
            }
        }
    }
}

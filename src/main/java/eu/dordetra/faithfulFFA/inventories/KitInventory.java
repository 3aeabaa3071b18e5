/*
 * Adds a rescue platform to the inherited slot layout. When onSwing() finds the held item's
 * display name matching the configured rescue item, it uses one up and lays a 3x3 glass floor
 * under the player. The floor turns to redstone block and then vanishes on timers. The slots
 * themselves are whatever setItemInSlot stored, placed by the base onUpdate().
 */
package eu.dordetra.faithfulFFA.inventories;

import eu.dordetra.faithfulFFA.FaithfulFFA;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class KitInventory extends CustomInventory{

    public KitInventory(String name, Player player) {
        super(name, player);
    }

    public void onUpdate() {
        super.onUpdate();
    }

    public void onSwing(int slot) {
        FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");
        ItemStack heldStack = player.getInventory().getItemInHand();
        if(heldStack != null) {
            if(heldStack.getItemMeta() != null && heldStack.getItemMeta().getDisplayName() != null) {
                // The name is read from messages.yml on each swing and compared ignoring case.
                if (heldStack.getItemMeta().getDisplayName().equalsIgnoreCase(messageConfig.getString("Items.RescuePlatform.Name"))) {
                    int amount = heldStack.getAmount();
                    // Uses up one item, and empties the held slot when it was the last one.
                    if(amount > 1) {
                        heldStack.setAmount(amount - 1);
                    } else {
                        player.getInventory().setItem(slot, null);
                    }
                    // Two blocks below the player's position: standing at y 64.7 gives blockY 62,
                    // and the loops cover the nine blocks from x-1 to x+1 and z-1 to z+1 at that
                    // height.
                    final Location center = player.getLocation().add(new Vector(0, -2,0));
                    World world = center.getWorld();
                    int centerX = center.getBlockX();
                    int centerY = center.getBlockY();
                    int centerZ = center.getBlockZ();
                    for(int x = -1; x <= 1; x++) {
                        for(int z = -1; z <= 1; z++) {
                            final Block block = world.getBlockAt(centerX + x, centerY, centerZ + z);
                            // Only air becomes glass, so blocks that were already solid get no
                            // timers and are left as they are.
                            if(block.getType() != null && block.getType().equals(Material.AIR)) {
                                block.setType(Material.GLASS);
                                // Both timers act only while the block is still in playerBlocks,
                                // so taking it out of that set stops the colour change and the
                                // removal.
                                FaithfulFFA.gameManager.playerBlocks.add(block);
                                // Delays are in ticks: 20 * 5 is 100 ticks, five seconds at 20
                                // ticks per second, before it turns red, and at 120 ticks it is
                                // removed.
                                new BukkitRunnable() {
                                    public void run() {
                                        if(FaithfulFFA.gameManager.playerBlocks.contains(block)) {
                                            block.setType(Material.REDSTONE_BLOCK);
                                        }
                                    }
                                }.runTaskLater(FaithfulFFA.getPlugin(FaithfulFFA.class), 20 * 5);
                                new BukkitRunnable() {
                                    public void run() {
                                        if(FaithfulFFA.gameManager.playerBlocks.contains(block)) {
                                            // The effect is played before the block becomes air so
                                            // it uses the block's current type.
                                            block.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());
                                            block.setType(Material.AIR);
                                        }
                                    }
                                }.runTaskLater(FaithfulFFA.getPlugin(FaithfulFFA.class), 20 * 6);
                            }
                        }
                    }
                }
            }
        }
        super.onSwing(slot);
    }
}

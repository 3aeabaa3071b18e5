/*
 * Map setup layout: four wool items in slots 1, 3, 5 and 7 let the player store a map's spawn,
 * void height and build height in maps.yml and then end the setup. Each value comes from the
 * player's current position, is rounded, is written under maps.<mapName> and is saved at once. The
 * last item restores the player's own inventory through close().
 */
package eu.dordetra.faithfulFFA.inventories;

import eu.dordetra.faithfulFFA.FaithfulFFA;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetupInventory extends CustomInventory {

    /**
     * Key segment for every maps.yml path written in onSwing().
     */
    private String mapName;

    public SetupInventory(String name, Player player, String mapname) {
        super(name, player);
        this.mapName = mapname;
    }

    public void onUpdate() {
        // The short argument is the wool's data value, which selects its colour variant.
        ItemStack setSpawnItem = new ItemStack(Material.WOOL, 1, (short)9);
        ItemMeta setSpawnItemMeta = setSpawnItem.getItemMeta();
        setSpawnItemMeta.setDisplayName("§bSet Spawn");
        ArrayList<String> spawnLore = new ArrayList<String>();
        spawnLore.add("§7Set the Location where all players Spawn and Respawn.");
        setSpawnItemMeta.setLore(spawnLore);
        setSpawnItem.setItemMeta(setSpawnItemMeta);

        ItemStack setVoidItem = new ItemStack(Material.WOOL, 1, (short)7);
        ItemMeta setVoidItemMeta = setVoidItem.getItemMeta();
        setVoidItemMeta.setDisplayName("§9Set Void Height");
        ArrayList<String> voidLore = new ArrayList<String>();
        voidLore.add("§7Set the Vertical Point for the Void (Players will respawn if they hit that point).");
        setVoidItemMeta.setLore(voidLore);
        setVoidItem.setItemMeta(setVoidItemMeta);

        ItemStack setBuildHeightItem = new ItemStack(Material.WOOL, 1, (short)4);
        ItemMeta setBuildHeightItemMeta = setBuildHeightItem.getItemMeta();
        setBuildHeightItemMeta.setDisplayName("§eSet Build Height");
        ArrayList<String> buildLore = new ArrayList<String>();
        buildLore.add("§7Set the Vertical Point for the max build limit.");
        buildLore.add("(Kits are also loaded when a player is below this Point)");
        setBuildHeightItemMeta.setLore(buildLore);
        setBuildHeightItem.setItemMeta(setBuildHeightItemMeta);

        ItemStack closeItem = new ItemStack(Material.WOOL, 1, (short)14);
        ItemMeta closeItemMeta = closeItem.getItemMeta();
        closeItemMeta.setDisplayName("§cComplete");
        ArrayList<String> closeLore = new ArrayList<String>();
        closeLore.add("§7Finish the setup.");
        closeItemMeta.setLore(closeLore);
        closeItem.setItemMeta(closeItemMeta);

        setItemInSlot(1, setSpawnItem);
        setItemInSlot(3, setVoidItem);
        setItemInSlot(5, setBuildHeightItem);
        setItemInSlot(7, closeItem);

        super.onUpdate();
    }

    public void onSwing(int slot) {
        FileConfiguration config = FaithfulFFA.getConfig("maps.yml");
        if(slot == 1) {
            // Coordinates are floored to the half block below: x 10.74 gives floor(21.48) / 2 =
            // 10.5, and -3.2 gives floor(-6.4) / 2 = -3.5.
            double x = Math.floor(player.getLocation().getX() * 2) / 2;
            double y = Math.floor(player.getLocation().getY() * 2) / 2;
            double z = Math.floor(player.getLocation().getZ() * 2) / 2;
            // Yaw and pitch snap to the nearest multiple of 45: a yaw of 100 gives round(2.22) *
            // 45 = 90, and a pitch of 30 gives round(0.67) * 45 = 45.
            float yaw = Math.round(player.getLocation().getYaw() / 45) * 45;
            float pitch = Math.round(player.getLocation().getPitch() / 45) * 45;
            config.set("maps." + mapName + ".spawn.x", x);
            config.set("maps." + mapName + ".spawn.y", y);
            config.set("maps." + mapName + ".spawn.z", z);
            config.set("maps." + mapName + ".spawn.yaw", yaw);
            config.set("maps." + mapName + ".spawn.pitch", pitch);
            // The file is saved on each click, so every value persists even if the setup is never
            // completed.
            FaithfulFFA.saveConfig("maps.yml");
            FaithfulFFA.sendMessage(player, String.format("§fSpawn Location set: %.1f %.1f %.1f %.0f° %.0f°", x, y, z, yaw, pitch));
        } else if(slot == 3) {
            // Same half-block flooring as the spawn, so y 70.9 is stored as 70.5.
            double y = Math.floor(player.getLocation().getY() * 2) / 2;
            config.set("maps." + mapName + ".voidheight", y);
            FaithfulFFA.saveConfig("maps.yml");
            FaithfulFFA.sendMessage(player, String.format("§fVoid height set to %.1f", y));
        } else if(slot == 5) {
            double y = Math.floor(player.getLocation().getY() * 2) / 2;
            config.set("maps." + mapName + ".buildheight", y);
            FaithfulFFA.saveConfig("maps.yml");
            FaithfulFFA.sendMessage(player, String.format("§fBuild Height set to %.1f", y));
        } else if(slot == 7) {
            FaithfulFFA.sendMessage(player, "§aSetup complete.");
            FaithfulFFA.sendMessage(player, "§cPlease restart your server with /stop to start the minigame.");
            // close() puts back the inventory saved by load(), drops this layout from the registry
            // and switches the player to survival.
            this.close();
        }

        // Also runs after close(); the base hook does nothing.
        super.onSwing(slot);
    }



}

/*
 * Lobby layout with two configurable items. onUpdate() rebuilds them from the Items section of
 * messages.yml on every call and stores them before the base class writes the layout to the
 * player. onSwing() answers slot 2 with a coming-soon message and slot 4 by opening the kit menu.
 */
package eu.dordetra.faithfulFFA.inventories;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.guis.KitGui;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LobbyInventory extends CustomInventory {

    public LobbyInventory(String name, Player player) {
        super(name, player);
    }

    public void onUpdate() {
        FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");
        ConfigurationSection itemSection = messageConfig.getConfigurationSection("Items");

        // Kits.Item must be the name of a Material constant, since Material.valueOf throws on any
        // other value; each Lore entry becomes one line through toString().
        ItemStack kitsItem = new ItemStack(Material.valueOf(itemSection.getString("Kits.Item")), 1);
        ItemMeta kitsItemMeta = kitsItem.getItemMeta();
        kitsItemMeta.setDisplayName(itemSection.getString("Kits.Name"));
        ArrayList<String> kitsLore = new ArrayList<String>();
        for(Object lore : itemSection.getList("Kits.Lore")) {
            kitsLore.add(lore.toString());
        }
        kitsItemMeta.setLore(kitsLore);
        kitsItem.setItemMeta(kitsItemMeta);

        ItemStack sortItem = new ItemStack(Material.valueOf(itemSection.getString("Sort.Item")), 1);
        ItemMeta sortItemMeta = sortItem.getItemMeta();
        sortItemMeta.setDisplayName(itemSection.getString("Sort.Name"));
        ArrayList<String> sortLore = new ArrayList<String>();
        for(Object lore : itemSection.getList("Sort.Lore")) {
            sortLore.add(lore.toString());
        }
        sortItemMeta.setLore(sortLore);
        sortItem.setItemMeta(sortItemMeta);

        // These must be stored before super.onUpdate(), which copies the stored slots onto the
        // player.
        setItemInSlot(2, sortItem);

        setItemInSlot(4, kitsItem);

        super.onUpdate();
    }

    public void onSwing(int slot) {
        if(slot == 2) {
            FaithfulFFA.sendMessage(player, "§cComing Soon!");
        } else if(slot == 4) {
            // A new KitGui is built for every swing on slot 4.
            KitGui gui = new KitGui(player);
            gui.load();
        }
        super.onSwing(slot);
    }



}

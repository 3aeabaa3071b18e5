/*
 * Shows a six-row kit picker built from kits.yml. Kits fill nine fixed slots in the order of their
 * keys, empty slots show a barrier, and a book in the bottom row closes the menu. onClick() maps a
 * slot back to a kit by walking the same keys in the same order against the same slot array, so
 * both methods must keep these in step. A left-click selects the kit if the player has its
 * permission, and a right-click opens KitPreviewGui for that kit.
 */
package eu.dordetra.faithfulFFA.guis;

import eu.dordetra.faithfulFFA.FaithfulFFA;
import eu.dordetra.faithfulFFA.managers.database.FaithfulPlayer;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KitGui extends Gui {
    public KitGui(Player player) {
        super(player, FaithfulFFA.getConfig("messages.yml").getString("Gui.Kits.Title"), 6);
    }

    @Override
    public void onUpdate() {
        FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");
        FileConfiguration kitsConfig = FaithfulFFA.getConfig("kits.yml");

        ItemStack closeStack = new ItemStack(Material.BOOK);
        ItemMeta closeMeta = closeStack.getItemMeta();
        closeMeta.setDisplayName(messageConfig.getString("Gui.Kits.Close"));
        closeStack.setItemMeta(closeMeta);

        int kitCount = kitsConfig.getConfigurationSection("Kits").getKeys(false).size();
        int i = 0;
        // The i-th kit key goes to slots[i]: the first kit sits at slot 4 and the third at slot
        // 14.
        int[] slots = new int[] {4, 12, 14, 20, 24, 28, 34, 38, 42};
        ArrayList<Integer> usedSlots = new ArrayList<>();

        for(String kitKey : kitsConfig.getConfigurationSection("Kits").getKeys(false)) {
            ConfigurationSection kitSection = kitsConfig.getConfigurationSection("Kits." + kitKey);
            // Preview must exactly name a Material constant, because Material.valueOf throws on
            // any other text.
            ItemStack kitStack = new ItemStack(Material.valueOf(kitSection.getString("Preview")), 1);
            ItemMeta kitMeta = kitStack.getItemMeta();
            kitMeta.setDisplayName(kitSection.getString("Name"));

            ArrayList<String> kitLore = new ArrayList<>();
            for(Object lore : kitSection.getList("Description"))
                kitLore.add(lore.toString());
            kitMeta.setLore(kitLore);

            kitStack.setItemMeta(kitMeta);

            inventory.setItem(slots[i], kitStack);
            usedSlots.add(slots[i]);

            i++;
        }

        // Slots left without a kit show the configured unknown entry. With three kits, these are
        // slots 20, 24, 28, 34, 38 and 42.
        for(int slot : slots) {
            if(!usedSlots.contains(slot)) {
                ItemStack unknownStack = new ItemStack(Material.BARRIER, 1);
                ItemMeta unknownMeta = unknownStack.getItemMeta();
                unknownMeta.setDisplayName(messageConfig.getString("Gui.Kits.Unknown.Name"));
                ArrayList<String> kitLore = new ArrayList<>();
                for(Object lore : messageConfig.getConfigurationSection("Gui.Kits.Unknown").getList("Description"))
                    kitLore.add(lore.toString());
                unknownMeta.setLore(kitLore);
                unknownStack.setItemMeta(unknownMeta);

                inventory.setItem(slot, unknownStack);
            }
        }

        // Size minus five is 49, the middle of the bottom row, which matches the check in
        // onClick().
        inventory.setItem(inventory.getSize() - 5, closeStack);

        super.onUpdate();
    }

    @Override
    public void onClick(int slot, ClickType clickType) {
        // The close slot is not one of the kit slots, so the loop below finds no match after the
        // menu closes.
        if(slot == inventory.getSize() - 5) {
            player.closeInventory();
            super.close();
        }

        int[] slots = new int[] {4, 12, 14, 20, 24, 28, 34, 38, 42};
        FileConfiguration kitsConfig = FaithfulFFA.getConfig("kits.yml");
        FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");
        int i = 0;

        for(String kitKey : kitsConfig.getConfigurationSection("Kits").getKeys(false)) {
            ConfigurationSection kitSection = kitsConfig.getConfigurationSection("Kits." + kitKey);
            if(slot == slots[i]) {
                if(clickType.isLeftClick()) {
                    FaithfulPlayer faithfulPlayer = FaithfulFFA.databaseManager.getPlayer(player);

                    // The permission node is faithful.kits plus the key, e.g. faithful.kits.archer
                    // for the key archer. Without it, the player is told the node and the menu
                    // closes.
                    if(!player.hasPermission("faithful.kits." + kitKey)) {
                        FaithfulFFA.sendMessage(player, messageConfig.getString("Player.KitNoPerms").replaceAll("%permission%", "faithful.kits." + kitKey));
                        player.closeInventory();
                        super.close();
                    } else {
                        // Only the kit field on the player's record changes here. The message
                        // shows the kit's display name, not its key.
                        faithfulPlayer.kit = kitKey;
                        FaithfulFFA.sendMessage(player, messageConfig.getString("Player.Kit").replaceAll("%kit%", kitSection.getString("Name")));
                        player.closeInventory();
                        super.close();
                    }
                } else if(clickType.isRightClick()) {
                    player.closeInventory();
                    super.close();

                    // This menu is already unregistered, so the preview's load() registers the
                    // preview as the player's menu.
                    KitPreviewGui kitPreviewGui = new KitPreviewGui(player, kitKey);
                    kitPreviewGui.load();
                }
            }

            i++;
        }

        super.onClick(slot, clickType);
    }
}

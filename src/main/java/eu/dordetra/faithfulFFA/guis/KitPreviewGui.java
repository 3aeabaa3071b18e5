/*
 * Shows a read-only, four-row preview of one kit from kits.yml, with the kit's name in the title.
 * Each refresh empties the second and third rows, then places each configured item with its
 * enchantments. Hotbar items go along the second row, and items with a slot of 9 or more are
 * packed leftward from the end of the third row. Items with slot -1 are placed in armor positions
 * according to their material name. The kit icon sits in the top middle, and a book in the bottom
 * middle closes the menu.
 */
package eu.dordetra.faithfulFFA.guis;

import eu.dordetra.faithfulFFA.FaithfulFFA;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KitPreviewGui extends Gui {

    public String kit;

    public KitPreviewGui(Player player, String kit) {
        // The title uses the kit's display name from kits.yml in place of %kit%, not its key.
        super(player, FaithfulFFA.getConfig("messages.yml").getString("Gui.KitPreview.Title").replaceAll("%kit%", FaithfulFFA.getConfig("kits.yml").getString("Kits." + kit + ".Name")), 4);
        this.kit = kit;
    }

    @Override
    public void onUpdate() {
        FileConfiguration messageConfig = FaithfulFFA.getConfig("messages.yml");
        FileConfiguration kitsConfig = FaithfulFFA.getConfig("kits.yml");

        // Clear the second row
        for(int i=9; i<18; i++) {
            ItemStack filler = new ItemStack(Material.AIR, 1);
            inventory.setItem(i, filler);
        }

        // Clear every row from the third one up to, but excluding, the last row
        for(int i=18; i<inventory.getSize()-9; i++) {
            ItemStack filler = new ItemStack(Material.AIR, 1);
            inventory.setItem(i, filler);
        }

        ItemStack closeStack = new ItemStack(Material.BOOK);
        ItemMeta closeMeta = closeStack.getItemMeta();
        closeMeta.setDisplayName(messageConfig.getString("Gui.Kits.Close"));
        closeStack.setItemMeta(closeMeta);

        ConfigurationSection kitSection = kitsConfig.getConfigurationSection("Kits." + kit);
        ItemStack previewStack = new ItemStack(Material.valueOf(kitSection.getString("Preview")));
        ItemMeta previewMeta = previewStack.getItemMeta();
        previewMeta.setDisplayName(kitSection.getString("Name"));

        ArrayList<String> kitLore = new ArrayList<>();
        for(Object lore : kitSection.getList("Description"))
            kitLore.add(lore.toString());
        previewMeta.setLore(kitLore);

        previewStack.setItemMeta(previewMeta);

        // Counts the items already placed from the right end of the third row, so each new one
        // lands one slot further left.
        int negativeExpand = 0;

        ConfigurationSection itemsSection = kitSection.getConfigurationSection("Items");
        for(String itemKey : itemsSection.getKeys(false)) {
            ConfigurationSection itemConfig = itemsSection.getConfigurationSection(itemKey);
            Material material = Material.valueOf(itemConfig.getString("Item"));
            int amount = itemConfig.getInt("Count");
            String name = itemConfig.getString("Name");
            int slot = itemConfig.getInt("Slot");

            ItemStack item = new ItemStack(material, amount);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(name);

            ConfigurationSection enchantsSection = itemConfig.getConfigurationSection("Enchantments");
            if (enchantsSection != null) {
                for (String enchantKey : enchantsSection.getKeys(false)) {
                    // Keys are matched upper-cased against enchantment names, and names that match
                    // nothing are skipped. The true flag on addEnchant lets a level exceed the
                    // enchantment's usual maximum.
                    Enchantment enchant = Enchantment.getByName(enchantKey.toUpperCase());
                    int level = enchantsSection.getInt(enchantKey);
                    if (enchant != null) {
                        meta.addEnchant(enchant, level, true);
                    }
                }
            }

            item.setItemMeta(meta);

            // Slot values 0 to 8 map to inventory slots 9 to 17, so slot 3 lands at 12. Values of
            // 9 or more ignore their number and take 26, 25, 24 and so on, in key order.
            if(slot != -1) {
                if(slot >= 9) {
                    inventory.setItem(26 - negativeExpand, item);
                    negativeExpand++;
                } else {
                    inventory.setItem(9 + slot, item);
                }

                continue;
            }

            // Detect armor piece and render the item in the correct slot
            if(item.getType().name().toLowerCase().contains("helmet"))
                slot = 18;
            else if(item.getType().name().toLowerCase().contains("chestplate"))
                slot = 19;
            else if(item.getType().name().toLowerCase().contains("leggings"))
                slot = 20;
            else if(item.getType().name().toLowerCase().contains("boots"))
                slot = 21;

            inventory.setItem(slot, item);
        }

        // Size minus five is 31 here, the middle of the bottom row, which keeps its filler panes.
        inventory.setItem(4, previewStack);
        inventory.setItem(inventory.getSize() - 5, closeStack);
    }

    @Override
    public void onClick(int slot, ClickType clickType) {
        // Only the close book reacts; every other click does nothing.
        if(slot == inventory.getSize() - 5) {
            player.closeInventory();
            super.close();
        }
    }
}

/*
 * Base class for chest menus. A subclass fills the inventory in onUpdate() and reacts to clicks in
 * onClick(). load() draws the menu, opens it and records it in openGuis, which holds at most one
 * menu per player.
 */
package eu.dordetra.faithfulFFA.guis;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Gui {
    public Player player;
    public String name;
    public Inventory inventory;

    public static HashMap<Player, Gui> openGuis = new HashMap<>();

    public Gui(Player player, String name, int rows) {
        this.name = name;
        this.player = player;

        // The size is rows times nine, so six rows give 54 slots. Every slot starts as an unnamed
        // black pane until a subclass overwrites it.
        this.inventory = Bukkit.createInventory(null, rows * 9, this.name);

        // fill the inventory with stained glass panes of color 15 (black)
        for(int i=0; i<inventory.getSize(); i++) {
            ItemStack filler = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
            ItemMeta meta = filler.getItemMeta();
            meta.setDisplayName(" ");
            filler.setItemMeta(meta);
            inventory.setItem(i, filler);
        }
    }

    public void load() {
        this.onUpdate();
        player.openInventory(inventory);

        // Unregisters the player's previous menu before this one takes its place.
        if(openGuis.get(player) != null && openGuis.get(player) != this)
            openGuis.get(player).close();

        openGuis.put(player, this);
    }

    public void onUpdate() {

    }

    public void onClick(int slot, ClickType clickType) {

    }

    protected void close() {
        // Removes the entry only when this menu is the registered one, so closing an older menu
        // keeps a newer one tracked.
        if(openGuis.get(player) != null && openGuis.get(player) == this)
            openGuis.remove(player);
    }
}

package eu.dordetra.faithfulFFA.listeners;

import eu.dordetra.faithfulFFA.guis.Gui;
import eu.dordetra.faithfulFFA.inventories.CustomInventory;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Hands swings to the player's custom hotbar and clicks to the Gui the player has open.
 */
public class CustomInventoryListener implements Listener {

    @EventHandler
    public void onSwing(PlayerInteractEvent event) {
        // Stepping on a block is no swing.
        if (event.getAction() == Action.PHYSICAL) {
            return;
        }
        Player player = event.getPlayer();
        CustomInventory inventory = CustomInventory.getInventory(player);
        if (inventory != null) {
            inventory.onSwing(player.getInventory().getHeldItemSlot());
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Gui gui = Gui.openGuis.get(event.getWhoClicked());
        // Only clicks in the Gui's own inventory count, and its items can never be taken out.
        if (gui != null && gui.inventory == event.getInventory()) {
            event.setCancelled(true);
            gui.onClick(event.getSlot(), event.getClick());
        }
    }
}

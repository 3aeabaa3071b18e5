// Stand-in for the Bukkit 1.8 API class org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * getInventory returns the inventory passed in; Bukkit returns the view's top inventory, whichever
 * side was clicked.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final Player whoClicked;
    private final Inventory inventory;
    private final int slot;
    private final ClickType click;

    public InventoryClickEvent(Player whoClicked, Inventory inventory, int slot, ClickType click) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.slot = slot;
        this.click = click;
    }

    public Player getWhoClicked() { return whoClicked; }

    public Inventory getInventory() { return inventory; }

    public int getSlot() { return slot; }

    public ClickType getClick() { return click; }
}

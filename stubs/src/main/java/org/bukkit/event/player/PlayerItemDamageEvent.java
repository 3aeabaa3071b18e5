// Stand-in for the Bukkit 1.8 API class org.bukkit.event.player.PlayerItemDamageEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's version also carries the damage amount; this one does not.
 */
public class PlayerItemDamageEvent extends PlayerEvent implements Cancellable {
    private final ItemStack item;

    public PlayerItemDamageEvent(Player player, ItemStack item) {
        super(player);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
}

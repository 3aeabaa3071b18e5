/*
 * Swaps a player's real inventory for a scripted slot layout and later puts the real one back. A
 * static registry holds the active layouts; load() closes any earlier layout for the same player,
 * snapshots the current items and armour, registers this object and calls onUpdate() to write the
 * stored slots onto the player. close() reverses this and drops the object from the registry.
 * Subclasses fill their slots in onUpdate() before calling the base version, and react to the
 * player through onSwing(slot).
 */
package eu.dordetra.faithfulFFA.inventories;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CustomInventory {

    public String name;


    /**
     * Copy-on-write, so the loop in load() iterates a snapshot and close() can remove entries
     * while that loop runs.
     */
    public static CopyOnWriteArrayList<CustomInventory> inventories = new CopyOnWriteArrayList<CustomInventory>();

    /**
     * Matches by reference (==), while load() compares players with equals().
     */
    public static boolean playerHasInventory(Player player) {
        for(CustomInventory inventory : inventories) {
            if(inventory.player == player) {
                return true;
            }
        }
        return false;
    }

    public static CustomInventory getInventory(Player player) {
        for(CustomInventory inventory : inventories) {
            if(inventory.player == player) {
                return inventory;
            }
        }
        return null;
    }




    public Player player;



    public CustomInventory(String name, Player player) {
        this.name = name;
        this.player = player;
    }


    /**
     * Slot-to-item layout written by onUpdate(); 100 to 103 stand for helmet, chestplate, leggings
     * and boots, and any other key is passed to setItem as a slot index. Setting the same slot
     * again replaces the earlier item.
     */
    private HashMap<Integer, ItemStack> items = new HashMap<Integer, ItemStack>();
    private HashMap<Integer, ItemStack> originalInventory = new HashMap<Integer, ItemStack>();
    private ItemStack[] originalArmor;

    public void setItemInSlot(int slot, ItemStack itemStack) {
        this.items.put(slot, itemStack);
    }

    public void load() {
        for(CustomInventory inventory: inventories) {
            if(inventory.player.equals(player)) {
                inventory.close();
            }
        }
        ItemStack[] contents = player.getInventory().getContents();
        // Items are cloned and keyed by index so later changes to the live stacks don't reach the
        // snapshot; empty slots are left out and stay empty when restored.
        for(int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if(item != null) {
                originalInventory.put(i, item.clone());
            }
        }
        // onUpdate() clears the armour slots too, so the worn armour is kept for close() as well.
        originalArmor = player.getInventory().getArmorContents();
        inventories.add(this);
        onUpdate();
    }

    public void close() {
        // Storage slots 0 to 35 and the armour are restored; saved entries outside that range are skipped.
        ItemStack[] contents = new ItemStack[36];
        for(Map.Entry<Integer, ItemStack> entry : originalInventory.entrySet()) {
            int slot = entry.getKey();
            if(slot < 0 || slot >= contents.length) {
                continue;
            }
            contents[slot] = entry.getValue().clone();
        }
        player.getInventory().setContents(contents);
        player.getInventory().setArmorContents(originalArmor);
        inventories.remove(this);
        // The game mode is set to survival whatever it was before load().
        player.setGameMode(GameMode.SURVIVAL);
    }

    /**
     * Called when the Inventory is updated
     */
    public void onUpdate() {
        this.player.getInventory().clear();
        for(Map.Entry<Integer, ItemStack> item : this.items.entrySet()) {
            int slot = item.getKey();
            if(slot == 100) {
                this.player.getInventory().setHelmet(item.getValue());
            } else if(slot == 101) {
                this.player.getInventory().setChestplate(item.getValue());
            } else if(slot == 102) {
                this.player.getInventory().setLeggings(item.getValue());
            } else if(slot == 103) {
                this.player.getInventory().setBoots(item.getValue());
            } else {
                this.player.getInventory().setItem(slot, item.getValue());
            }
        }
    }

    /**
     * Empty hook; each subclass here overrides it and calls it as its last step.
     */
    public void onSwing(int slot) {

    }

}

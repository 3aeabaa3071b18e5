// Stand-in for the Bukkit 1.8 API interface org.bukkit.inventory.PlayerInventory: 36 storage slots (0-8 the hotbar), armour and the held slot.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private final ItemStack[] armor = new ItemStack[4];
    private int heldSlot;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    public synchronized ItemStack getHelmet() { return armor[0]; }
    public synchronized ItemStack getChestplate() { return armor[1]; }
    public synchronized ItemStack getLeggings() { return armor[2]; }
    public synchronized ItemStack getBoots() { return armor[3]; }
    public synchronized void setHelmet(ItemStack item) { armor[0] = item; }
    public synchronized void setChestplate(ItemStack item) { armor[1] = item; }
    public synchronized void setLeggings(ItemStack item) { armor[2] = item; }
    public synchronized void setBoots(ItemStack item) { armor[3] = item; }

    /** Boots, leggings, chestplate, helmet, as on the host. */
    public synchronized ItemStack[] getArmorContents() { return new ItemStack[] {armor[3], armor[2], armor[1], armor[0]}; }

    public synchronized void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) armor[3 - i] = items[i];
    }

    public int getHeldItemSlot() { return heldSlot; }

    public void setHeldItemSlot(int slot) { this.heldSlot = slot; }

    /** The live stack in the held slot. */
    public ItemStack getItemInHand() { return getItem(heldSlot); }

    /** Storage and armour. */
    @Override
    public synchronized void clear() {
        super.clear();
        java.util.Arrays.fill(armor, null);
    }
}

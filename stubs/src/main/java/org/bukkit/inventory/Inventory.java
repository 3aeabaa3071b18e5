// Stand-in for the Bukkit 1.8 API interface org.bukkit.inventory.Inventory: a titled grid of item slots, safe to use from any thread.
package org.bukkit.inventory;

public class Inventory {
    protected final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }

    public String getTitle() { return title; }

    public synchronized ItemStack getItem(int slot) { return items[slot]; }

    /** Air, like null, empties the slot. */
    public synchronized void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == org.bukkit.Material.AIR ? null : item;
    }

    public synchronized ItemStack[] getContents() { return items.clone(); }

    public synchronized void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    public synchronized void clear() {
        java.util.Arrays.fill(items, null);
    }

    /** Adds to a similar stack, else to the first empty slot. */
    public synchronized void addItem(ItemStack... add) {
        for (ItemStack item : add) {
            int slot = -1;
            for (int i = 0; i < items.length && slot < 0; i++) {
                if (item.isSimilar(items[i])) slot = i;
            }
            if (slot >= 0) {
                items[slot].setAmount(items[slot].getAmount() + item.getAmount());
                continue;
            }
            for (int i = 0; i < items.length && slot < 0; i++) {
                if (items[i] == null) slot = i;
            }
            if (slot >= 0) items[slot] = item.clone();
        }
    }
}

// Stand-in for the Bukkit 1.8 API enum org.bukkit.event.inventory.ClickType.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT;

    public boolean isLeftClick() { return this == LEFT; }

    public boolean isRightClick() { return this == RIGHT; }
}

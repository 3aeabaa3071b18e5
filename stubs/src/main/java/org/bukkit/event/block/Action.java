// Stand-in for the Bukkit 1.8 API enum org.bukkit.event.block.Action.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_AIR, PHYSICAL
}

// Stand-in for the Bukkit 1.8 API interface org.bukkit.event.Listener.
package org.bukkit.event;

public interface Listener {
}

// Stand-in for the Bukkit 1.8 API interface org.bukkit.event.Cancellable; Event holds the flag.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}

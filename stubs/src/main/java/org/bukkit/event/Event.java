// Stand-in for the Bukkit 1.8 API class org.bukkit.event.Event; it keeps the cancelled flag of Cancellable events.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}

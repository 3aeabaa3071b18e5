// Stand-in for the Bukkit 1.8 API interface org.bukkit.scheduler.BukkitTask: one scheduled run or timer.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit's BukkitTask, this stub has no getTaskId() or isSync().
 */
public class BukkitTask {
    final Plugin owner;
    final Runnable task;
    final long period;
    long nextTick;
    private volatile boolean cancelled;

    BukkitTask(Plugin owner, Runnable task, long nextTick, long period) {
        this.owner = owner;
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    public Plugin getOwner() { return owner; }

    public boolean isCancelled() { return cancelled; }

    public void cancel() { cancelled = true; }
}

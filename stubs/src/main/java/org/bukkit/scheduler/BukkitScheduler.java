// Stand-in for the Bukkit 1.8 API interface org.bukkit.scheduler.BukkitScheduler: tasks run by tick() on the server thread, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** delay and period in ticks; a period below 1 runs once. A delay of 0 runs on the next tick. */
    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    /** Runs the task at once on a thread of its own. */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        new Thread(task, "Async task of " + plugin.getName()).start();
        return new BukkitTask(plugin, task, currentTick, -1);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (BukkitTask task : tasks) {
            if (task.owner == plugin) task.cancel();
        }
    }

    /** Runs every task due at the next tick, in the order they were scheduled. */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Iterator<BukkitTask> it = tasks.iterator(); it.hasNext(); ) {
                BukkitTask task = it.next();
                if (task.isCancelled()) {
                    it.remove();
                } else if (task.nextTick <= currentTick) {
                    due.add(task);
                    if (task.period < 1) it.remove();
                    else task.nextTick = currentTick + task.period;
                }
            }
        }
        for (BukkitTask task : due) {
            if (task.isCancelled()) continue;
            try {
                task.task.run();
            } catch (Throwable e) {
                Bukkit.getLogger().log(java.util.logging.Level.SEVERE, "A task threw " + e, e);
            }
        }
    }
}

// Stand-in for the Bukkit 1.8 API interface org.bukkit.plugin.PluginManager: plug-ins by name, listeners found by their @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private static class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final Class<?> eventType;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
        }
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, while Bukkit also picks up non-public @EventHandler
        // methods declared on the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Hands the event to every handler whose parameter type it is an instance of, in the order they were registered. */
    public void callEvent(Event event) {
        // Bukkit runs handlers by EventPriority, from LOWEST to MONITOR, and skips a cancelled
        // event for ignoreCancelled handlers; here neither happens.
        for (Handler handler : handlers) {
            if (!handler.eventType.isInstance(event) || !handler.plugin.isEnabled()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.plugin.getName() + ": " + cause, cause);
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        try {
            plugin.setEnabled(true);
        } catch (Throwable e) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName() + ": " + e, e);
            disablePlugin(plugin);
        }
    }

    /** Calls onDisable, then drops the plug-in's tasks and listeners. */
    public synchronized void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        try {
            plugin.setEnabled(false);
        } catch (Throwable e) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName() + ": " + e, e);
        }
        Bukkit.getScheduler().cancelTasks(plugin);
        for (Handler handler : handlers) {
            if (handler.plugin == plugin) handlers.remove(handler);
        }
        Bukkit.getLogger().info("Disabled " + plugin.getName());
    }
}

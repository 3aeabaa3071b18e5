// Stand-in for the Bukkit 1.8 API interface org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();

    /** Enabling calls onEnable, disabling onDisable; the host's plug-in loader does this. */
    void setEnabled(boolean enabled);
}

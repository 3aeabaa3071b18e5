// Stand-in for the Bukkit 1.8 API enum org.bukkit.GameMode.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}

// Stand-in for the Bukkit 1.8 API enum org.bukkit.Sound: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    NOTE_PLING, BAT_DEATH, LEVEL_UP
}

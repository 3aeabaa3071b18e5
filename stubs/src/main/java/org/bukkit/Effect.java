// Stand-in for the Bukkit 1.8 API enum org.bukkit.Effect: the effects the plug-in plays.
package org.bukkit;

public enum Effect {
    STEP_SOUND
}

// Stand-in for the Bukkit 1.8 API class org.bukkit.event.player.PlayerTeleportEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerMoveEvent {
    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        super(player, from, to);
        this.cause = cause;
    }

    public TeleportCause getCause() { return cause; }

    public enum TeleportCause {
        /**
         * Only two of Bukkit's teleport causes.
         */
        ENDER_PEARL, PLUGIN
    }
}

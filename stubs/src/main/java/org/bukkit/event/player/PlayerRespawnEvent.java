// Stand-in for the Bukkit 1.8 API class org.bukkit.event.player.PlayerRespawnEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawnLocation;

    public PlayerRespawnEvent(Player player, Location respawnLocation) {
        super(player);
        this.respawnLocation = respawnLocation;
    }

    public Location getRespawnLocation() { return respawnLocation; }

    /**
     * Null is accepted here, while Bukkit's setter rejects a null location.
     */
    public void setRespawnLocation(Location location) { this.respawnLocation = location; }
}

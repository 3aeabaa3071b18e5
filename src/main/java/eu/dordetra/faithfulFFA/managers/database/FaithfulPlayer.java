/*
 * Holds one player's stats keyed by UUID; counters start at zero and the kit starts as "default".
 */
package eu.dordetra.faithfulFFA.managers.database;

import java.util.UUID;

public class FaithfulPlayer {

    public UUID uuid;
    public int kills, deaths, blocksPlaced, killStreak;
    public String kit = "default";
    public boolean buildmode = false;

    public FaithfulPlayer(UUID uuid) {
        this.uuid = uuid;
    }
}

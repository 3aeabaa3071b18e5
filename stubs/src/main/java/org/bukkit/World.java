// Stand-in for the Bukkit 1.8 API class org.bukkit.World: a named world whose blocks keep their material.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

/**
 * The spawn here is fixed at 0.5, 64, 0.5, while Bukkit's world has a spawn that can be moved.
 */
public class World {
    private final String name;
    private final Map<Block, Material> blocks = new ConcurrentHashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Every block not set is air. */
    public Material getType(Block block) {
        Material type = blocks.get(block);
        return type == null ? Material.AIR : type;
    }

    public void setType(Block block, Material type) {
        if (type == Material.AIR) {
            blocks.remove(block);
        } else {
            blocks.put(block, type);
        }
    }

    public void playEffect(Location location, Effect effect, Object data) {
        Bukkit.getServer().print("[effect] " + effect + " " + data + " at " + location);
    }
}

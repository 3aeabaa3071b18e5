// Stand-in for the Bukkit 1.8 API class org.bukkit.block.Block: a position in a world; equal by world and coordinates.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * setType here only records the material in the world's map; Bukkit's setType also applies
 * physics.
 */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public Material getType() { return world.getType(this); }

    public void setType(Material type) { world.setType(this, type); }

    public Location getLocation() { return new Location(world, x, y, z); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) return false;
        Block b = (Block) o;
        return b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
}

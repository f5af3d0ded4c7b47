// Stand-in for the Bukkit server API: a block position in a world.
package org.bukkit.block;

import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y, z + face.getModZ());
    }

    /**
     * Returns the stored object itself; Bukkit returns a new snapshot.
     */
    public BlockState getState() {
        return world.getState(this);
    }
}

// Stand-in for the Bukkit server API: a world that holds only the block states placed in it; an
// item dropped in it is printed.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final PrintStream out;
    private final Map<String, BlockState> states = new HashMap<String, BlockState>();

    public World(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public BlockState getState(Block block) {
        BlockState state = states.get(key(block));
        return state != null ? state : new BlockState(block);
    }

    public void setState(BlockState state) {
        states.put(key(state.getBlock()), state);
    }

    /**
     * Only prints the drop and returns nothing; Bukkit spawns an item entity and returns it.
     */
    public void dropItem(Location location, ItemStack item) {
        out.println("[" + name + "] " + item + " dropped at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }

    private static String key(Block block) {
        return block.getX() + "," + block.getY() + "," + block.getZ();
    }
}

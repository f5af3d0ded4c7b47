// Stand-in for the Bukkit server API: what stands on a block; a plain one for an empty block.
package org.bukkit.block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}

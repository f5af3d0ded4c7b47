// Stand-in for the Bukkit server API: the direction that the plug-in uses.
package org.bukkit.block;

public enum BlockFace {
    WEST(-1, 0);

    private final int modX;
    private final int modZ;

    BlockFace(int modX, int modZ) {
        this.modX = modX;
        this.modZ = modZ;
    }

    public int getModX() {
        return modX;
    }

    public int getModZ() {
        return modZ;
    }
}

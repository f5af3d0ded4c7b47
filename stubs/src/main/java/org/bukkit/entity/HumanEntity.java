// Stand-in for the Bukkit server API: a human in a world.
package org.bukkit.entity;

import org.bukkit.World;

public interface HumanEntity {
    World getWorld();
}

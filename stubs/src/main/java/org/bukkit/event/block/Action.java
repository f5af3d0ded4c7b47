// Stand-in for the Bukkit server API: the clicks that the plug-in tells apart.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}

// Stand-in for the Bukkit server API: a player; what the player is told goes to the console.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, HumanEntity {
    private final String name;
    private final World world;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, World world, PrintStream out) {
        this.name = name;
        this.world = world;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    /** Players of the stand-in server all stand at 0 64 0. */
    public Location getLocation() {
        return new Location(world, 0, 64, 0);
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }
}

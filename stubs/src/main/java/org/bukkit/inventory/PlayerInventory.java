// Stand-in for the Bukkit server API: a player's inventory, whose first slot is the hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36);
    }

    public ItemStack getItemInHand() {
        return slots[0] != null ? slots[0] : new ItemStack(0, 0, (short) 0, (byte) 0);
    }

    public void setItemInHand(ItemStack item) {
        slots[0] = item;
    }
}

// Stand-in for the Bukkit server API: numbered slots of item stacks; an empty slot is null.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
    private final InventoryHolder holder;
    protected final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    /** Each stack goes into the first empty slot; those that find none are returned by their index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<Integer, ItemStack>();
        for (int n = 0; n < items.length; n++) {
            int free = Arrays.asList(slots).indexOf(null);
            if (free < 0) {
                leftovers.put(n, items[n]);
            } else {
                slots[free] = items[n];
            }
        }
        return leftovers;
    }

    /** Each stack takes away the first slot that holds an equal stack. */
    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (item.equals(slots[i])) {
                    slots[i] = null;
                    break;
                }
            }
        }
    }
}

// Stand-in for the Bukkit server API: a player closes an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent {
    private final HumanEntity player;
    private final InventoryView view;

    public InventoryCloseEvent(HumanEntity player, InventoryView view) {
        this.player = player;
        this.view = view;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryView getView() {
        return view;
    }
}

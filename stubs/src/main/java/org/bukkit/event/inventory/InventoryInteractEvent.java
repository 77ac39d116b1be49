/* Stand-in of the Bukkit API, not Bukkit itself: only the members that NXGuard and the stand-in server call. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public abstract class InventoryInteractEvent {

    private final Inventory inventory;
    private final HumanEntity who;
    private boolean cancelled;

    protected InventoryInteractEvent(Inventory inventory, HumanEntity who) {
        this.inventory = inventory;
        this.who = who;
    }

    /** @return the top inventory of the view, the one that is open. */
    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

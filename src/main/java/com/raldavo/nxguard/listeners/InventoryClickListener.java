/*
 * Routes clicks and drags in the two region GUIs, cancelling them so no item moves, and turns
 * clicks in the top inventory into page changes, region selection or flag edits. Which GUI is open
 * is read from the inventory holder. The region list passes its page to the flags view so that the
 * back button can return to the same page. A flag edit writes the new state to the region, saves
 * it through the region manager and, on success, redraws only the clicked slot.
 */
package com.raldavo.nxguard.listeners;

import com.raldavo.nxguard.NXGuard;
import com.raldavo.nxguard.gui.RegionFlagsGUI;
import com.raldavo.nxguard.gui.RegionListGUI;
import com.raldavo.nxguard.utils.WorldGuardUtils;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Captura los clics dentro de los inventarios de la GUI, los cancela para
 * impedir que el jugador mueva objetos, y dispara la acción correspondiente.
 */
public final class InventoryClickListener implements Listener {

    /**
     * Used to read configured messages and passed on when a GUI is reopened.
     */
    private final NXGuard plugin;

    public InventoryClickListener(NXGuard plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory inventory = event.getInventory();
        InventoryHolder holder = inventory.getHolder();

        // The holder type is the only sign that this inventory belongs to the GUI, so the event
        // for any other inventory is left alone.
        if (!(holder instanceof RegionListGUI) && !(holder instanceof RegionFlagsGUI)) {
            return;
        }

        // Bloquear cualquier movimiento de items.
        event.setCancelled(true);

        // Cancelling first also blocks clicks in the player's own lower inventory while a GUI is
        // open, even though those clicks trigger no action.
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // Solo procesamos clics dentro del inventario de la GUI (clickedInventory == top).
        if (event.getClickedInventory() == null || event.getClickedInventory() != inventory) {
            return;
        }

        int slot = event.getSlot();
        if (holder instanceof RegionListGUI listGui) {
            handleRegionListClick(player, listGui, slot);
        } else if (holder instanceof RegionFlagsGUI flagsGui) {
            handleFlagsClick(player, flagsGui, slot, event.getClick());
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        // Drags can spread items without a click event, so they are cancelled for the same
        // holders.
        if (holder instanceof RegionListGUI || holder instanceof RegionFlagsGUI) {
            event.setCancelled(true);
        }
    }

    private void handleRegionListClick(Player player, RegionListGUI gui, int slot) {
        if (slot == RegionListGUI.SLOT_PREVIOUS) { // Página anterior
            // Math.max keeps the page at zero or above, so on page 0 the previous button reopens
            // page 0.
            RegionListGUI.open(plugin, player, Math.max(0, gui.getEffectivePage() - 1));
            return;
        }
        if (slot == RegionListGUI.SLOT_NEXT) { // Página siguiente
            RegionListGUI.open(plugin, player, gui.getEffectivePage() + 1);
            return;
        }
        // This returns null for slots that hold no region, such as empty or decorative slots, and
        // such clicks do nothing.
        String regionId = gui.getRegionIdAtSlot(slot);
        if (regionId != null) {
            RegionFlagsGUI.open(plugin, player, regionId, gui.getEffectivePage());
        }
    }

    private void handleFlagsClick(Player player, RegionFlagsGUI gui, int slot, ClickType clickType) {
        if (slot == RegionFlagsGUI.SLOT_BACK) { // Volver al listado
            RegionListGUI.open(plugin, player, gui.getListPage());
            return;
        }
        if (slot == RegionFlagsGUI.SLOT_NEXT) { // Página siguiente de flags (paginación)
            // The list page is carried along unchanged so that the back button still returns to
            // the original list page.
            RegionFlagsGUI.open(plugin, player, gui.getRegionId(), gui.getListPage(), gui.getFlagPage() + 1);
            return;
        }

        Flag<?> flag = gui.getFlagAtSlot(slot);
        if (flag == null) {
            return;
        }

        // Only StateFlag and BooleanFlag are editable, because the three-state cycle below maps to
        // ALLOW, DENY and unset.
        if (!WorldGuardUtils.isEditableInGui(flag)) {
            player.sendMessage(plugin.getConfigManager().getMessage("flag-not-editable"));
            return;
        }

        ProtectedRegion region = gui.getRegion();
        RegionManager manager = gui.getRegionManager();
        if (region == null || manager == null) {
            return;
        }

        // With a left click, ALLOW becomes DENY while DENY or NONE becomes ALLOW. With a right
        // click, NONE becomes DENY while ALLOW or DENY becomes NONE.
        WorldGuardUtils.FlagState current = WorldGuardUtils.getFlagState(region, flag);
        boolean success;

        // Click izquierdo: alterna ALLOW <-> DENY.
        // Click derecho:   alterna DENY  <-> NONE.
        if (clickType.isLeftClick()) {
            if (current == WorldGuardUtils.FlagState.ALLOW) {
                success = WorldGuardUtils.setFlagDeny(region, manager, flag);
            } else {
                success = WorldGuardUtils.setFlagAllow(region, manager, flag);
            }
        } else if (clickType.isRightClick()) {
            if (current == WorldGuardUtils.FlagState.NONE) {
                success = WorldGuardUtils.setFlagDeny(region, manager, flag);
            } else {
                success = WorldGuardUtils.setFlagNone(region, manager, flag);
            }
        } else {
            // Click types that are neither left nor right, such as a middle click, change nothing.
            return;
        }

        // The setter returns false when saving throws or the manager is null, so no message is
        // sent and the slot keeps its old look.
        if (success) {
            player.sendMessage(plugin.getConfigManager().getMessage("flag-updated",
                    "{flag}", flag.getName()));
            gui.refreshSlot(slot);
        }
    }
}

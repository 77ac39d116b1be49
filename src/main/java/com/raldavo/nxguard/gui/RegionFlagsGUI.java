/*
 * Builds a 54-slot chest showing WorldGuard's registered flags for one region, 45 per page, with a
 * back item in slot 49 and a next item in slot 53 only when more flags follow. Each flag item's
 * material, name and lore come from the flag's allow, deny or unset state and from whether it is
 * editable in the GUI. The instance is the inventory holder, so click-handling code can recover it
 * from the open inventory, read the flag behind a slot through slotToFlag, and redraw one item
 * with refreshSlot. The region is looked up by id in the viewer's current world on every use
 * rather than stored.
 */
package com.raldavo.nxguard.gui;

import com.raldavo.nxguard.NXGuard;
import com.raldavo.nxguard.config.ConfigManager;
import com.raldavo.nxguard.utils.WorldGuardUtils;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI secundario que muestra todas las flags registradas en WorldGuard
 * para una región específica, divididas en páginas de 45 items.
 */
public final class RegionFlagsGUI implements InventoryHolder {

    /**
     * Six rows of nine: the first five rows hold flags and the last row holds navigation.
     */
    public static final int INVENTORY_SIZE = 54;
    public static final int SLOT_BACK = 49;
    public static final int SLOT_NEXT = 53;

    /**
     * Equal to the first five rows, so flag slots 0 to 44 never reach SLOT_BACK or SLOT_NEXT.
     */
    private static final int FLAGS_PER_PAGE = 45;

    private final NXGuard plugin;
    private final Player viewer;
    private final String regionId;
    /**
     * Page of the region list this GUI came from; building does not use it, it is only returned by
     * getListPage.
     */
    private final int listPage;
    private final int flagPage;
    private final Inventory inventory;
    private final List<Flag<?>> flags;
    /**
     * Filled only for the flags on the current page; stays empty when the region is missing, so
     * every slot then maps to null.
     */
    private final Map<Integer, Flag<?>> slotToFlag = new HashMap<>();

    public RegionFlagsGUI(NXGuard plugin, Player viewer, String regionId, int listPage, int flagPage) {
        this.plugin = plugin;
        this.viewer = viewer;
        this.regionId = regionId;
        this.listPage = listPage;
        this.flagPage = flagPage;
        // The registry list is taken before buildInventory runs, because buildInventory indexes
        // into it.
        this.flags = WorldGuardUtils.getAllRegisteredFlags();
        // buildInventory passes this as the holder and fills slotToFlag, so every field it reads
        // is assigned above.
        this.inventory = buildInventory();
    }

    public static void open(NXGuard plugin, Player player, String regionId, int listPage) {
        // Opens at the first flag page.
        open(plugin, player, regionId, listPage, 0);
    }

    public static void open(NXGuard plugin, Player player, String regionId, int listPage, int flagPage) {
        RegionFlagsGUI gui = new RegionFlagsGUI(plugin, player, regionId, listPage, flagPage);
        player.openInventory(gui.getInventory());
    }

    private Inventory buildInventory() {
        ConfigManager cfg = plugin.getConfigManager();
        String title = cfg.getGuiString("flags-title", "{region}", regionId);
        Inventory inv = Bukkit.createInventory(this, INVENTORY_SIZE, title);

        ProtectedRegion region = WorldGuardUtils.getRegion(viewer.getWorld(), regionId);
        // A missing region yields an empty chest with no navigation items and an empty slotToFlag.
        if (region == null) {
            return inv;
        }

        // With 100 flags, page 2 gives fromIndex 90 and toIndex min(135, 100) = 100, so ten items
        // in slots 0 to 9; a page past the end gives fromIndex above toIndex and an empty loop.
        int fromIndex = flagPage * FLAGS_PER_PAGE;
        int toIndex = Math.min(fromIndex + FLAGS_PER_PAGE, flags.size());

        for (int i = fromIndex; i < toIndex; i++) {
            int slot = i - fromIndex;
            Flag<?> flag = flags.get(i);
            ItemStack stack = createFlagItem(cfg, region, flag);
            inv.setItem(slot, stack);
            slotToFlag.put(slot, flag);
        }

        inv.setItem(SLOT_BACK, createBackItem(cfg));
        // Next appears only when flags remain beyond this page; there is no previous item here,
        // only back.
        if (toIndex < flags.size()) {
            inv.setItem(SLOT_NEXT, createNextItem(cfg));
        }
        return inv;
    }

    /**
     * Refresca el estado visual de un slot tras modificar la flag correspondiente.
     */
    public void refreshSlot(int slot) {
        // Navigation slots and empty cells have no flag and are ignored.
        Flag<?> flag = slotToFlag.get(slot);
        if (flag == null) return;
        // The region is looked up again so the redrawn item reflects the flag's current value.
        ProtectedRegion region = WorldGuardUtils.getRegion(viewer.getWorld(), regionId);
        if (region == null) return;
        inventory.setItem(slot, createFlagItem(plugin.getConfigManager(), region, flag));
    }

    private ItemStack createFlagItem(ConfigManager cfg, ProtectedRegion region, Flag<?> flag) {
        // The state selects both the material and the config section below, so the two switches
        // must map each state to the same section name.
        WorldGuardUtils.FlagState state = WorldGuardUtils.getFlagState(region, flag);
        boolean editable = WorldGuardUtils.isEditableInGui(flag);

        // These switch expressions must cover every FlagState, so a new state will not compile
        // until it is handled here.
        Material material = switch (state) {
            case ALLOW -> cfg.getGuiMaterial("flag-active", Material.LIME_DYE);
            case DENY -> cfg.getGuiMaterial("flag-deny", Material.RED_DYE);
            case NONE -> cfg.getGuiMaterial("flag-inactive", Material.GRAY_DYE);
        };

        String section = switch (state) {
            case ALLOW -> "flag-active";
            case DENY -> "flag-deny";
            case NONE -> "flag-inactive";
        };

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String flagName = flag.getName();
            // The flag name serves as fallback display name, and {flag} is then replaced in
            // whatever text the config returns.
            meta.setDisplayName(cfg.getGuiItemName(section, flagName).replace("{flag}", flagName));

            List<String> lore = new ArrayList<>();
            String stateText = switch (state) {
                case ALLOW -> "&aActivada (allow)";
                case DENY -> "&cDesactivada (deny)";
                case NONE -> "&7Neutral (predeterminado)";
            };
            lore.add(cfg.colorize("&7Estado: " + stateText));
            lore.add("");

            // Click hints depend on the state: from ALLOW left means deny, from DENY left means
            // allow, and both reset on right; from NONE left allows and right denies.
            if (editable) {
                if (state == WorldGuardUtils.FlagState.ALLOW) {
                    lore.add(cfg.colorize("&cClick izquierdo &7→ desactivar (deny)"));
                    lore.add(cfg.colorize("&eClick derecho &7→ resetear a neutro"));
                } else if (state == WorldGuardUtils.FlagState.DENY) {
                    lore.add(cfg.colorize("&aClick izquierdo &7→ activar (allow)"));
                    lore.add(cfg.colorize("&eClick derecho &7→ resetear a neutro"));
                } else {
                    lore.add(cfg.colorize("&aClick izquierdo &7→ activar (allow)"));
                    lore.add(cfg.colorize("&cClick derecho &7→ desactivar (deny)"));
                }
            } else {
                lore.add(cfg.colorize("&8No editable desde el GUI"));
            }

            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createBackItem(ConfigManager cfg) {
        Material mat = cfg.getGuiMaterial("navigation.back", Material.BARRIER);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(cfg.getGuiItemName("navigation.back", "&cVolver"));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createNextItem(ConfigManager cfg) {
        Material mat = cfg.getGuiMaterial("navigation.next", Material.ARROW);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(cfg.getGuiItemName("navigation.next", "&ePágina siguiente →"));
            item.setItemMeta(meta);
        }
        return item;
    }

    public String getRegionId() {
        return regionId;
    }

    public int getListPage() {
        return listPage;
    }

    public int getFlagPage() {
        return flagPage;
    }

    public Player getViewer() {
        return viewer;
    }

    public Flag<?> getFlagAtSlot(int slot) {
        return slotToFlag.get(slot);
    }

    /**
     * A fresh lookup on each call, so it returns null if the region is gone from the viewer's
     * current world.
     */
    public ProtectedRegion getRegion() {
        return WorldGuardUtils.getRegion(viewer.getWorld(), regionId);
    }

    /**
     * Looked up for the viewer's current world on every call.
     */
    public RegionManager getRegionManager() {
        return WorldGuardUtils.getRegionManager(viewer.getWorld());
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}

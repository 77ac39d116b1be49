/*
 * Builds a 54-slot chest listing the region ids of the viewer's world, getRegionsPerPage of them
 * per page, with previous and next items in slots 45 and 53. The constructor takes the id list
 * once and clamps the requested page into range before building; getRegionIdAtSlot maps a clicked
 * slot back to an id using that same list and page. As the inventory holder, the instance can be
 * recovered from the open inventory by click-handling code.
 */
package com.raldavo.nxguard.gui;

import com.raldavo.nxguard.NXGuard;
import com.raldavo.nxguard.config.ConfigManager;
import com.raldavo.nxguard.utils.WorldGuardUtils;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI principal que lista todas las regiones WorldGuard del mundo donde se
 * encuentra el jugador, con paginación de {@link ConfigManager#getRegionsPerPage()} items.
 * <p>
 * El inventario se identifica mediante {@link #getInventory()} como {@link InventoryHolder}.
 */
public final class RegionListGUI implements InventoryHolder {

    public static final int INVENTORY_SIZE = 54;
    public static final int SLOT_PREVIOUS = 45;
    public static final int SLOT_NEXT = 53;

    private final NXGuard plugin;
    private final Player viewer;
    private final List<String> regionIds;
    private final int page;
    /**
     * Page actually shown: with 12 regions and 5 per page maxPage is 3, so a request for page 7
     * shows page index 2, titled as page 3.
     */
    private final int effectivePage;
    private final Inventory inventory;

    public RegionListGUI(NXGuard plugin, Player viewer, int page) {
        this.plugin = plugin;
        this.viewer = viewer;
        this.regionIds = WorldGuardUtils.getRegionIds(viewer.getWorld());
        // Negative requests become 0; page keeps this value while effectivePage drives the title,
        // contents and slot lookup.
        this.page = Math.max(0, page);
        int perPage = plugin.getConfigManager().getRegionsPerPage();
        // At least one page, so a world with no regions still shows page 1 of 1 and effectivePage
        // stays 0.
        int maxPage = Math.max(1, (int) Math.ceil((double) regionIds.size() / perPage));
        this.effectivePage = Math.min(this.page, maxPage - 1);
        this.inventory = buildInventory();
    }

    public static void open(NXGuard plugin, Player player) {
        open(plugin, player, 0);
    }

    public static void open(NXGuard plugin, Player player, int page) {
        RegionListGUI gui = new RegionListGUI(plugin, player, page);
        player.openInventory(gui.getInventory());
    }

    private Inventory buildInventory() {
        ConfigManager cfg = plugin.getConfigManager();
        int perPage = cfg.getRegionsPerPage();
        int maxPage = Math.max(1, (int) Math.ceil((double) regionIds.size() / perPage));

        String title = cfg.getGuiString("main-title",
                "{page}", String.valueOf(effectivePage + 1),
                "{max_page}", String.valueOf(maxPage));
        Inventory inv = Bukkit.createInventory(this, INVENTORY_SIZE, title);

        // Region items fill slots 0 to perPage - 1, which stay clear of the navigation slots only
        // while perPage is 45 or less.
        int start = effectivePage * perPage;
        int end = Math.min(start + perPage, regionIds.size());
        Material regionMaterial = cfg.getGuiMaterial("region-item", Material.WHITE_BANNER);

        for (int i = start; i < end; i++) {
            String regionId = regionIds.get(i);
            ProtectedRegion region = WorldGuardUtils.getRegion(viewer.getWorld(), regionId);
            // An id whose region is gone leaves its slot empty instead of shifting later items, so
            // slots keep matching getRegionIdAtSlot.
            if (region == null) continue;
            int slot = i - start;
            inv.setItem(slot, createRegionItem(cfg, regionMaterial, region));
        }

        if (effectivePage > 0) {
            inv.setItem(SLOT_PREVIOUS, navigationItem(cfg, "navigation.previous", Material.ARROW));
        }
        // Shown only when ids remain after this page: with 12 ids, 5 per page and page index 2,
        // end is 12 and no next item appears.
        if (end < regionIds.size()) {
            inv.setItem(SLOT_NEXT, navigationItem(cfg, "navigation.next", Material.ARROW));
        }
        return inv;
    }

    private ItemStack createRegionItem(ConfigManager cfg, Material material, ProtectedRegion region) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(cfg.getGuiItemName("region-item", "&e" + region.getId())
                    .replace("{region}", region.getId()));
            List<String> lore = cfg.applyPlaceholders(
                    cfg.getGuiLore("region-item"),
                    "{region}", region.getId(),
                    "{world}", viewer.getWorld().getName(),
                    "{priority}", String.valueOf(region.getPriority()),
                    "{active_flags}", String.valueOf(WorldGuardUtils.countActiveFlags(region)));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack navigationItem(ConfigManager cfg, String section, Material fallback) {
        Material mat = cfg.getGuiMaterial(section, fallback);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // The section name itself is the fallback display name.
            meta.setDisplayName(cfg.getGuiItemName(section, section));
            item.setItemMeta(meta);
        }
        return item;
    }

    public int getPage() {
        return page;
    }

    public int getEffectivePage() {
        return effectivePage;
    }

    public Player getViewer() {
        return viewer;
    }

    public List<String> getRegionIds() {
        return regionIds;
    }

    public String getRegionIdAtSlot(int slot) {
        // Navigation slots and slots beyond the page size return null; with 12 ids, 5 per page and
        // page index 2, slot 1 maps to index 11 and slot 2 to index 12, which is out of range and
        // returns null.
        if (slot < 0 || slot >= plugin.getConfigManager().getRegionsPerPage()) return null;
        int index = effectivePage * plugin.getConfigManager().getRegionsPerPage() + slot;
        if (index < 0 || index >= regionIds.size()) return null;
        return regionIds.get(index);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}

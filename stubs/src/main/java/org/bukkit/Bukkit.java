/* Stand-in of the Bukkit API, not Bukkit itself: only the members that NXGuard and the stand-in server call. */
package org.bukkit;

import java.util.logging.Logger;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static final Logger LOGGER = Logger.getLogger("Minecraft");
    private static PluginManager pluginManager;

    private Bukkit() {
    }

    /** Called by the stand-in server at start. */
    public static void setPluginManager(PluginManager manager) {
        pluginManager = manager;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }
}

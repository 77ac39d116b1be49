/*
 * Plugin bootstrap: on enable it checks that WorldGuard is loaded, loads configuration through
 * ConfigManager, logs the detected edit engine and whether extra flags are present, then wires the
 * /guard command and the inventory click listener. The static instance exposes the plugin to other
 * code, and the single ConfigManager is shared by every component through getConfigManager. The
 * config is loaded before the command and listener are created, since both read their messages
 * from it.
 */
package com.raldavo.nxguard;

import com.raldavo.nxguard.commands.GuardCommand;
import com.raldavo.nxguard.config.ConfigManager;
import com.raldavo.nxguard.listeners.InventoryClickListener;
import com.raldavo.nxguard.utils.EditEngineDetector;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Punto de entrada principal de NXGuard.
 * <p>
 * Responsabilidades:
 * <ul>
 *   <li>Inicializar y reiniciar el {@link ConfigManager}.</li>
 *   <li>Registrar el comando {@code /guard} y sus manejadores.</li>
 *   <li>Registrar listeners de GUI.</li>
 *   <li>Detectar el motor de ediciones de WorldGuard y mostrarlo en consola.</li>
 * </ul>
 */
public final class NXGuard extends JavaPlugin {

    /**
     * Assigned first in onEnable, so it is null before enable and stays set even when enable stops
     * for lack of WorldGuard.
     */
    private static NXGuard instance;

    /**
     * Stays null when WorldGuard is absent, because onEnable returns before creating it.
     */
    private ConfigManager configManager;

    @Override
    public void onEnable() {
        instance = this;

        // Checking before anything else means no command or listener is registered when WorldGuard
        // is missing; the return stops the rest of setup.
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") == null) {
            getLogger().severe("WorldGuard no está instalado. NXGuard se deshabilitará.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        this.configManager = new ConfigManager(this);
        this.configManager.load();

        getLogger().info(configManager.getMessage("startup-edit-engine",
                "{engine}", EditEngineDetector.getDisplayName()));

        if (EditEngineDetector.isExtraFlagsPresent()) {
            getLogger().info(configManager.getRawMessage("startup-extra-flags"));
        } else {
            getLogger().info(configManager.getRawMessage("startup-extra-flags-missing"));
        }

        GuardCommand guardCommand = new GuardCommand(this);
        // getCommand returns null when the command is not declared in plugin.yml, so this check
        // turns that case into a logged warning instead of an exception.
        PluginCommand guardPluginCommand = getCommand("guard");
        if (guardPluginCommand != null) {
            guardPluginCommand.setExecutor(guardCommand);
            guardPluginCommand.setTabCompleter(guardCommand);
        } else {
            getLogger().warning("Comando 'guard' no definido en plugin.yml.");
        }

        Bukkit.getPluginManager().registerEvents(new InventoryClickListener(this), this);

        getLogger().info("NXGuard habilitado correctamente.");
    }

    @Override
    public void onDisable() {
        getLogger().info("NXGuard deshabilitado.");
    }

    public static NXGuard getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Recarga la configuración del plugin.
     */
    public void reloadPluginConfig() {
        // Reloads through the existing ConfigManager instance rather than replacing it, so code
        // that fetches it through getConfigManager keeps using the same object.
        configManager.load();
    }
}

/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldguard.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/** The plugin named "WorldGuard"; its data folder holds worlds/<world>/regions.yml. */
public class WorldGuardPlugin extends JavaPlugin {

    private static WorldGuardPlugin instance;

    public WorldGuardPlugin() {
        instance = this;
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }
}

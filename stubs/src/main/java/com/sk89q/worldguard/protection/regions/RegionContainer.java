/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RegionContainer {

    private final Map<List<Object>, RegionManager> managers = new HashMap<>();

    /** @return the world's regions, loaded once for each WorldGuard plugin from its worlds/<world>/regions.yml. */
    public RegionManager get(World world) {
        WorldGuardPlugin plugin = WorldGuardPlugin.inst();
        return managers.computeIfAbsent(List.of(plugin, world.getName()), key ->
                new RegionManager(new File(plugin.getDataFolder(), "worlds/" + world.getName() + "/regions.yml")));
    }
}

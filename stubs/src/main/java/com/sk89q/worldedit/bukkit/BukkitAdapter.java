/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public final class BukkitAdapter {

    private BukkitAdapter() {
    }

    public static World adapt(org.bukkit.World world) {
        return new World(world.getName());
    }
}

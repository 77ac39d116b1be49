/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldedit.world;

public final class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

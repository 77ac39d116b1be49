/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldguard.protection.flags;

public class BooleanFlag extends Flag<Boolean> {

    public BooleanFlag(String name) {
        super(name);
    }

    @Override
    public Boolean unmarshal(Object raw) {
        return raw instanceof Boolean value ? value : null;
    }
}

/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {

    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /** @return the value read from the regions file, or null if it is not one of this flag. */
    public abstract T unmarshal(Object raw);

    /** @return the value as the regions file holds it. */
    public Object marshal(T value) {
        return value;
    }
}

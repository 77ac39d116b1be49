/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.domain.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProtectedRegion {

    private final String id;
    private final int priority;
    private final DefaultDomain owners;
    private final DefaultDomain members;
    private final Map<Flag<?>, Object> flags = new LinkedHashMap<>();

    /**
     * Here priority, owners and members are fixed at construction; in WorldGuard ProtectedRegion
     * is abstract and has setters for them.
     */
    public ProtectedRegion(String id, int priority, DefaultDomain owners, DefaultDomain members) {
        this.id = id;
        this.priority = priority;
        this.owners = owners;
        this.members = members;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public DefaultDomain getOwners() {
        return owners;
    }

    public DefaultDomain getMembers() {
        return members;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFlag(Flag<T> flag) {
        return (T) flags.get(flag);
    }

    /** A null value unsets the flag. */
    public <T> void setFlag(Flag<T> flag, T value) {
        if (value == null) flags.remove(flag); else flags.put(flag, value);
    }

    public Map<Flag<?>, Object> getFlags() {
        return flags;
    }
}

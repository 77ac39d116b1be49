/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldguard.domain;

import java.util.Set;
import java.util.UUID;

public class DefaultDomain {

    private final Set<UUID> uniqueIds;

    public DefaultDomain(Set<UUID> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    public Set<UUID> getUniqueIds() {
        return uniqueIds;
    }
}

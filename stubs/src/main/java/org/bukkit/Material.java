/* Stand-in of the Bukkit API, not Bukkit itself: only the members that NXGuard and the stand-in server call. */
package org.bukkit;

import java.util.Locale;

public enum Material {
    ARROW, BARRIER, GRAY_DYE, LIME_DYE, RED_DYE, WHITE_BANNER;

    /** @return the material of that name (any case, "minecraft:" allowed), or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}

/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.BooleanFlag;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.StringFlag;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds this stand-in's flags, by name. */
public final class FlagRegistry {

    private static final String STATE_FLAGS = "passthrough build interact block-break block-place use damage-animals"
            + " chest-access ride pvp sleep respawn-anchors tnt vehicle-place vehicle-destroy lighter block-trampling"
            + " frosted-ice-form item-frame-rotation firework-damage use-anvil use-dripleaf mob-damage mob-spawning"
            + " creeper-explosion enderdragon-block-damage ghast-fireball other-explosion fire-spread enderman-grief"
            + " snowman-trails ravager-grief lava-fire lightning water-flow lava-flow snow-fall snow-melt ice-form"
            + " ice-melt mushroom-growth leaf-decay grass-growth vine-growth crop-growth soil-dry entry exit"
            + " item-pickup item-drop exp-drops invincible fall-damage enderpearl";

    private final Map<String, Flag<?>> flags = new LinkedHashMap<>();

    /**
     * This stub fills a fixed set of state, boolean and string flags; WorldGuard's registry also
     * takes flags that other plugins register.
     */
    public FlagRegistry() {
        for (String name : STATE_FLAGS.split(" ")) {
            flags.put(name, new StateFlag(name));
        }
        for (String name : new String[] {"notify-enter", "notify-leave", "exit-override"}) {
            flags.put(name, new BooleanFlag(name));
        }
        for (String name : new String[] {"greeting", "farewell", "deny-message"}) {
            flags.put(name, new StringFlag(name));
        }
    }

    public Flag<?> get(String name) {
        return flags.get(name);
    }

    public Collection<Flag<?>> getAll() {
        return Collections.unmodifiableCollection(flags.values());
    }
}

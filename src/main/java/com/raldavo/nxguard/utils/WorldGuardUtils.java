package com.raldavo.nxguard.utils;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.BooleanFlag;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * Utilidades para interactuar con la API de WorldGuard de forma centralizada.
 * Evita hardcodear flags: todas las flags se obtienen del {@code FlagRegistry}
 * en tiempo de ejecución.
 */
public final class WorldGuardUtils {

    private WorldGuardUtils() {
    }

    /**
     * @return la instancia de {@link WorldGuardPlugin}.
     */
    public static WorldGuardPlugin getWorldGuardPlugin() {
        return WorldGuardPlugin.inst();
    }

    /**
     * @return el contenedor de regiones global.
     */
    public static RegionContainer getRegionContainer() {
        return WorldGuard.getInstance().getPlatform().getRegionContainer();
    }

    /**
     * Obtiene el {@link RegionManager} asociado a un mundo de Bukkit.
     *
     * @param world mundo de Bukkit.
     * @return el region manager del mundo, o {@code null} si no existe o el mundo es nulo.
     */
    public static RegionManager getRegionManager(World world) {
        if (world == null) {
            return null;
        }
        // The Bukkit world is adapted to a WorldEdit world for the lookup. Callers must handle a
        // null manager.
        return getRegionContainer().get(BukkitAdapter.adapt(world));
    }

    /**
     * @return lista ordenada alfabéticamente de los IDs de regiones del mundo.
     */
    public static List<String> getRegionIds(World world) {
        RegionManager manager = getRegionManager(world);
        if (manager == null) {
            // The empty case returns an immutable list, so callers should not modify the result.
            return List.of();
        }
        // Ordering ignores case, e.g. "Alpha", "beta", "Gamma" stay in that order.
        return manager.getRegions().keySet().stream()
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .collect(Collectors.toList());
    }

    /**
     * Obtiene una región protegida por su ID dentro de un mundo.
     */
    public static ProtectedRegion getRegion(World world, String id) {
        RegionManager manager = getRegionManager(world);
        if (manager == null || id == null) {
            return null;
        }
        return manager.getRegion(id);
    }

    /**
     * Obtiene TODAS las flags registradas en el FlagRegistry de WorldGuard,
     * ordenadas alfabéticamente. No se hardcodea ninguna flag, así que
     * también aparecerán flags personalizadas y flags añadidas por otros
     * plugins (WorldGuardExtraFlags, etc.).
     */
    public static List<Flag<?>> getAllRegisteredFlags() {
        FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
        List<Flag<?>> flags = new ArrayList<>(registry.getAll());
        // Names are compared in lower case, so "PvP" and "pvp" sort together. List.sort is stable,
        // so ties keep registry order.
        flags.sort(Comparator.comparing(f -> f.getName().toLowerCase()));
        return flags;
    }

    /**
     * Cuenta cuántas flags están activas (ALLOW) en la región.
     */
    public static int countActiveFlags(ProtectedRegion region) {
        int count = 0;
        // Every registered flag is re-read on each call, so the cost grows with the size of the
        // registry.
        for (Flag<?> flag : getAllRegisteredFlags()) {
            if (isFlagActive(region, flag)) {
                count++;
            }
        }
        return count;
    }

    /** Estado tri-estado de una flag respecto a la región. */
    public enum FlagState {
        /** Flag activada explícitamente (ALLOW/true). */
        ALLOW,
        /** Flag prohibida explícitamente (DENY/false). */
        DENY,
        /** Flag sin configurar (se hereda el valor por defecto). */
        NONE
    }

    /**
     * Obtiene el estado tri-estado de una flag en la región.
     */
    public static FlagState getFlagState(ProtectedRegion region, Flag<?> flag) {
        Object value = region.getFlag(flag);
        if (value == null) {
            return FlagState.NONE;
        }
        // StateFlag: ALLOW o DENY.
        if (flag instanceof StateFlag) {
            // For a StateFlag, any non-null value other than ALLOW is reported as DENY.
            return value == StateFlag.State.ALLOW ? FlagState.ALLOW : FlagState.DENY;
        }
        // BooleanFlag u otras con valor booleano.
        if (value instanceof Boolean bool) {
            return bool ? FlagState.ALLOW : FlagState.DENY;
        }
        // For example, a text flag with any value set reports ALLOW. It is therefore counted by
        // countActiveFlags and left-clicking it would target DENY.
        return FlagState.ALLOW; // flags de valor no-boolean: se consideran "presentes".
    }

    /**
     * Indica si una flag está "activa" (ALLOW) en la región.
     */
    public static boolean isFlagActive(ProtectedRegion region, Flag<?> flag) {
        return getFlagState(region, flag) == FlagState.ALLOW;
    }

    /**
     * Obtiene el valor configurado de una flag como cadena legible.
     */
    public static String formatFlagValue(ProtectedRegion region, Flag<?> flag) {
        Object value = region.getFlag(flag);
        if (value == null) {
            // An unset flag renders as "predeterminado", so the result is never null.
            return "predeterminado";
        }
        return Objects.toString(value);
    }

    /**
     * Obtiene una descripción corta de una flag. Devuelve siempre el mismo
     * texto genérico para todas las flags.
     */
    public static String getFlagDescription(Flag<?> flag) {
        return "Flag registrada en WorldGuard";
    }

    /**
     * Soporta únicamente flags booleanas (StateFlag/BooleanFlag) dentro de la
     * GUI; el resto se trata como no editables desde aquí.
     */
    public static boolean isEditableInGui(Flag<?> flag) {
        return flag instanceof StateFlag || flag instanceof BooleanFlag;
    }

    /**
     * Establece una flag a NONE (sin configurar). Para una StateFlag se pone a
     * null (heredará el valor por defecto) y para una BooleanFlag también.
     */
    public static boolean setFlagNone(ProtectedRegion region, RegionManager manager, Flag<?> flag) {
        if (flag instanceof StateFlag state) {
            region.setFlag(state, null);
            return save(manager);
        }
        if (flag instanceof BooleanFlag bool) {
            region.setFlag(bool, null);
            return save(manager);
        }
        // Other flag types are neither changed nor saved, and the caller gets false.
        return false;
    }

    /**
     * Establece una flag a ALLOW. Funciona tanto para StateFlag (State.ALLOW)
     * como para BooleanFlag (true).
     */
    public static boolean setFlagAllow(ProtectedRegion region, RegionManager manager, Flag<?> flag) {
        if (flag instanceof StateFlag state) {
            region.setFlag(state, StateFlag.State.ALLOW);
            return save(manager);
        }
        if (flag instanceof BooleanFlag bool) {
            region.setFlag(bool, true);
            return save(manager);
        }
        return false;
    }

    /**
     * Establece una flag a DENY. Funciona para StateFlag (State.DENY) y para
     * BooleanFlag (false).
     */
    public static boolean setFlagDeny(ProtectedRegion region, RegionManager manager, Flag<?> flag) {
        if (flag instanceof StateFlag state) {
            region.setFlag(state, StateFlag.State.DENY);
            return save(manager);
        }
        if (flag instanceof BooleanFlag bool) {
            region.setFlag(bool, false);
            return save(manager);
        }
        return false;
    }

    /**
     * Persiste los cambios de regiones.
     */
    private static boolean save(RegionManager manager) {
        // The caller's setFlag has already changed the region in memory. Returning false here does
        // not undo that change.
        if (manager == null) {
            return false;
        }
        try {
            manager.saveChanges();
            return true;
        } catch (Exception ex) {
            // The exception is logged and swallowed, so callers only ever see false.
            Bukkit.getLogger().warning("[NXGuard] Error al guardar regiones: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Formatea los UUIDs de los owners de una región como cadena legible.
     */
    public static String formatOwners(ProtectedRegion region) {
        if (region.getOwners().getUniqueIds().isEmpty()) {
            return "(ninguno)";
        }
        // Only the UUID entries are listed, as raw UUID strings joined with ", ".
        return region.getOwners().getUniqueIds().stream()
                .map(Object::toString)
                .collect(Collectors.joining(", "));
    }

    /**
     * Formatea los UUIDs de los miembros de una región como cadena legible.
     */
    public static String formatMembers(ProtectedRegion region) {
        if (region.getMembers().getUniqueIds().isEmpty()) {
            return "(ninguno)";
        }
        return region.getMembers().getUniqueIds().stream()
                .map(Object::toString)
                .collect(Collectors.joining(", "));
    }
}

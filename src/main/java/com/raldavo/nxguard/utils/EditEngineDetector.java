package com.raldavo.nxguard.utils;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Detecta qué motor de edición avanzado de WorldEdit está activo en el servidor.
 * Detecta FastAsyncWorldEdit si está presente; en caso contrario WorldEdit
 * estándar.
 */
public final class EditEngineDetector {

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private EditEngineDetector() {
    }

    /** Motores de edición soportados. */
    public enum EditEngine {
        FAST_ASYNC_WORLD_EDIT("FastAsyncWorldEdit (FAWE)"),
        WORLD_EDIT("WorldEdit"),
        NONE("Ninguno detectado");

        private final String displayName;

        EditEngine(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Determina el motor de edición disponible en las dependencias del servidor.
     * FastAsyncWorldEdit tiene prioridad sobre WorldEdit estándar.
     *
     * @return el motor detectado, o {@link EditEngine#NONE} si no hay ninguno.
     */
    public static EditEngine detect() {
        // FastAsyncWorldEdit is checked first, so it wins when both plugins are enabled.
        if (isPluginEnabled("FastAsyncWorldEdit")) {
            return EditEngine.FAST_ASYNC_WORLD_EDIT;
        }
        if (isPluginEnabled("WorldEdit")) {
            return EditEngine.WORLD_EDIT;
        }
        return EditEngine.NONE;
    }

    /**
     * Devuelve el nombre legible del motor detectado.
     */
    public static String getDisplayName() {
        // Detection runs again on every call, so the name reflects the plugin state at call time.
        return detect().getDisplayName();
    }

    /**
     * @return {@code true} si WorldGuardExtraFlags está presente y activo.
     */
    public static boolean isExtraFlagsPresent() {
        return isPluginEnabled("WorldGuardExtraFlags");
    }

    private static boolean isPluginEnabled(String name) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin(name);
        // A plugin that is installed but disabled counts as absent.
        return plugin != null && plugin.isEnabled();
    }
}

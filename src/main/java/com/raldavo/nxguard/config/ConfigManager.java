package com.raldavo.nxguard.config;

import com.raldavo.nxguard.NXGuard;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Lee los mensajes y los textos del GUI del {@code config.yml} del plugin y
 * traduce los códigos de color con {@code &}.
 */
public final class ConfigManager {

    private final NXGuard plugin;
    private FileConfiguration config;

    public ConfigManager(NXGuard plugin) {
        this.plugin = plugin;
    }

    /**
     * Guarda el config.yml por defecto si no existe y lo (re)carga desde disco.
     */
    public void load() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }

    public String getPrefix() {
        return colorize(config.getString("messages.prefix", ""));
    }

    public String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * @return el mensaje tal como está en la configuración, sin colorear.
     */
    public String getRawMessage(String key) {
        return config.getString("messages." + key, "");
    }

    /**
     * @return el prefijo y el mensaje coloreado, con cada marcador sustituido por su valor.
     */
    public String getMessage(String key, String... placeholderValuePairs) {
        return getPrefix() + colorize(replace(getRawMessage(key), placeholderValuePairs));
    }

    public List<String> getMessageList(String key) {
        return applyPlaceholders(config.getStringList("messages." + key));
    }

    public String getGuiString(String key, String... placeholderValuePairs) {
        return colorize(replace(config.getString("gui." + key, ""), placeholderValuePairs));
    }

    /**
     * @return el material de la sección del GUI, o {@code fallback} si falta o no existe.
     */
    public Material getGuiMaterial(String section, Material fallback) {
        Material material = Material.matchMaterial(config.getString("gui." + section + ".material", ""));
        return material != null ? material : fallback;
    }

    public String getGuiItemName(String section, String fallback) {
        return colorize(config.getString("gui." + section + ".name", fallback));
    }

    public List<String> getGuiLore(String section) {
        return config.getStringList("gui." + section + ".lore");
    }

    /**
     * Sustituye los marcadores en cada línea y la colorea.
     */
    public List<String> applyPlaceholders(List<String> lines, String... placeholderValuePairs) {
        List<String> result = new ArrayList<>();
        for (String line : lines) {
            result.add(colorize(replace(line, placeholderValuePairs)));
        }
        return result;
    }

    /**
     * @return las regiones por página del listado, entre 1 y 45 para no tocar la fila de navegación.
     */
    public int getRegionsPerPage() {
        return Math.max(1, Math.min(45, config.getInt("gui.regions-per-page", 28)));
    }

    private static String replace(String text, String... placeholderValuePairs) {
        // Pairs are read as placeholder, value; a trailing placeholder without a value is ignored.
        for (int i = 0; i + 1 < placeholderValuePairs.length; i += 2) {
            text = text.replace(placeholderValuePairs[i], placeholderValuePairs[i + 1]);
        }
        return text;
    }
}

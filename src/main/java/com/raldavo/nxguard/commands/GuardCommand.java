/*
 * Handles /guard. onCommand checks the base permission, then dispatches on the first argument,
 * case-insensitively, to reload, gui or info, and each of those checks its own permission; a
 * missing or unknown subcommand prints the help list. info prints the region's world, priority,
 * owners, members, active flag count, edit engine and each set flag, taking every template from
 * ConfigManager. onTabComplete applies the same permission gates to suggest subcommand names and,
 * for info, region ids from the player's current world.
 */
package com.raldavo.nxguard.commands;

import com.raldavo.nxguard.NXGuard;
import com.raldavo.nxguard.config.ConfigManager;
import com.raldavo.nxguard.gui.RegionListGUI;
import com.raldavo.nxguard.utils.EditEngineDetector;
import com.raldavo.nxguard.utils.WorldGuardUtils;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Manejador del comando principal {@code /guard} y sus subcomandos:
 * {@code reload}, {@code gui}, {@code info}.
 * <p>
 * Valida permisos por subcomando antes de ejecutar cualquier acción.
 */
public final class GuardCommand implements CommandExecutor, TabCompleter {

    /**
     * Fixed order used for tab suggestions; it holds the same names the switch in onCommand
     * accepts.
     */
    private static final List<String> SUBCOMMANDS = List.of("reload", "gui", "info");

    private final NXGuard plugin;

    public GuardCommand(NXGuard plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Base gate for every subcommand; returning true tells Bukkit the command was handled, so
        // the plugin.yml usage text is not shown.
        if (!sender.hasPermission("nxguard.use")) {
            sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Locale.ROOT keeps the conversion independent of the server locale, so "RELOAD" always
        // becomes "reload".
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "reload" -> {
                if (!sender.hasPermission("nxguard.reload")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                plugin.reloadPluginConfig();
                sender.sendMessage(plugin.getConfigManager().getMessage("reload-success"));
            }
            case "gui" -> {
                // gui and info need a world and an inventory, so console senders are rejected; the
                // pattern variable binds player for the rest of the case.
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("player-only"));
                    return true;
                }
                if (!player.hasPermission("nxguard.gui")) {
                    player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                // An empty region list in the player's world gets the no-regions message instead
                // of an empty GUI.
                if (WorldGuardUtils.getRegionIds(player.getWorld()).isEmpty()) {
                    player.sendMessage(plugin.getConfigManager().getMessage("no-regions"));
                    return true;
                }
                RegionListGUI.open(plugin, player);
            }
            case "info" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("player-only"));
                    return true;
                }
                if (!player.hasPermission("nxguard.info")) {
                    player.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                // The region id must be the second argument; only args[1] is read and further
                // arguments are ignored.
                if (args.length < 2) {
                    sendHelp(sender);
                    return true;
                }
                sendRegionInfo(player, args[1]);
            }
            default -> sendHelp(sender);
        }
        // Every path returns true, and each error path has already sent its own message.
        return true;
    }

    private void sendHelp(CommandSender sender) {
        // The prefix is added to each help line separately, so every line of a multi-line help
        // list carries it.
        for (String line : plugin.getConfigManager().getMessageList("help")) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + line);
        }
    }

    private void sendRegionInfo(Player player, String regionId) {
        // The lookup uses the player's current world, so a region with this id in another world is
        // reported as not found.
        ProtectedRegion region = WorldGuardUtils.getRegion(player.getWorld(), regionId);
        if (region == null) {
            player.sendMessage(plugin.getConfigManager().getMessage("region-not-found",
                    "{region}", regionId));
            return;
        }

        ConfigManager cfg = plugin.getConfigManager();

        // Each info line takes the raw template, replaces its placeholder, then colorizes and
        // prepends the prefix, unlike the single-message replies that use getMessage.
        player.sendMessage(cfg.getPrefix() + cfg.colorize(
                cfg.getRawMessage("info-header").replace("{region}", regionId)));

        player.sendMessage(cfg.getPrefix() + cfg.colorize(
                cfg.getRawMessage("info-world").replace("{world}", player.getWorld().getName())));

        player.sendMessage(cfg.getPrefix() + cfg.colorize(
                cfg.getRawMessage("info-priority").replace("{priority}", String.valueOf(region.getPriority()))));

        player.sendMessage(cfg.getPrefix() + cfg.colorize(
                cfg.getRawMessage("info-owners").replace("{owners}", WorldGuardUtils.formatOwners(region))));

        player.sendMessage(cfg.getPrefix() + cfg.colorize(
                cfg.getRawMessage("info-members").replace("{members}", WorldGuardUtils.formatMembers(region))));

        player.sendMessage(cfg.getPrefix() + cfg.colorize(
                cfg.getRawMessage("info-active-flags").replace("{count}",
                        String.valueOf(WorldGuardUtils.countActiveFlags(region)))));

        player.sendMessage(cfg.getPrefix() + cfg.colorize(
                cfg.getRawMessage("info-edit-engine").replace("{engine}",
                        EditEngineDetector.getDisplayName())));

        player.sendMessage(cfg.getPrefix() + cfg.colorize(cfg.getRawMessage("info-flags-list")));

        // Walks the whole flag registry and prints only flags whose value on the region is
        // non-null, so the list follows registry order.
        for (Flag<?> flag : WorldGuardUtils.getAllRegisteredFlags()) {
            if (region.getFlag(flag) == null) continue;
            String line = cfg.getRawMessage("info-flag-line")
                    .replace("{flag}", flag.getName())
                    .replace("{value}", WorldGuardUtils.formatFlagValue(region, flag));
            player.sendMessage(cfg.getPrefix() + cfg.colorize(line));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("nxguard.use")) {
            return List.of();
        }
        // Filters by the typed prefix: "r" yields only reload, and an empty first argument yields
        // all three.
        if (args.length == 1) {
            return SUBCOMMANDS.stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
        }
        if (args.length == 2 && "info".equalsIgnoreCase(args[0])) {
            // Region suggestions need a world, so only players holding nxguard.info receive them.
            if (!(sender instanceof Player player) || !sender.hasPermission("nxguard.info")) {
                return List.of();
            }
            String prefix = args[1].toLowerCase(Locale.ROOT);
            // Matching lowercases both sides, so prefix "sp" matches "Spawn" and "spawn_2"; the
            // returned ids keep their original case.
            return WorldGuardUtils.getRegionIds(player.getWorld()).stream()
                    .filter(id -> id.toLowerCase(Locale.ROOT).startsWith(prefix))
                    .collect(Collectors.toList());
        }
        return List.of();
    }
}

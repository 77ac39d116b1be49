/*
 * Stand-in of a Minecraft server, not a server: it does the host's part for one plugin and no more. It loads
 * the plugin of the plugin.yml on the classpath, enables it with the installed stand-in plugins beside it, and
 * runs console words: commands as the one player or the console, tab completion, inventory clicks and drags.
 */
package standin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Keeps one player, one console sender, the op flag and the granted permissions as shared state.
 * The handle method parses each console line and then does one of three things: it changes that
 * state, it fires click and drag events through the plugin manager, or it dispatches a command to
 * the first plugin that declares it. A line starting with a slash runs as the player.
 */
public final class StandInServer {

    private final PrintStream out;
    private final PluginManager plugins = new PluginManager();
    private final Map<String, Boolean> granted = new HashMap<>();
    private final Inventory own = new Inventory(null, 36, "Inventory");
    private final Player player;
    private final CommandSender console;
    private Map<?, ?> permissions;
    private boolean op = true;
    private Inventory open;

    /**
     * @param folder    the server folder: plugins/<name>/ are the plugins' data folders
     * @param installed the names of the stand-in plugins that are installed (WorldGuard is WorldGuardPlugin)
     */
    public StandInServer(File folder, List<String> installed, String playerName, PrintStream out) throws Exception {
        this.out = out;
        Logger log = Bukkit.getLogger();
        Arrays.stream(log.getHandlers()).forEach(log::removeHandler);
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String name = record.getLoggerName().equals(log.getName()) ? "" : "[" + record.getLoggerName() + "] ";
                print("[" + record.getLevel() + "] " + name + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setPluginManager(plugins);
        World world = () -> "world";
        player = new Player() {
            public World getWorld() {
                return world;
            }

            public void openInventory(Inventory inventory) {
                open = inventory;
                show(inventory);
            }

            public void sendMessage(String message) {
                print("[to " + playerName + "] " + message);
            }

            public boolean hasPermission(String permission) {
                return granted.getOrDefault(permission, byDefault(permission));
            }
        };
        console = new CommandSender() {
            public void sendMessage(String message) {
                print("[to console] " + message);
            }

            public boolean hasPermission(String permission) {
                return true;
            }
        };
        for (String name : installed) {
            if (!name.isBlank()) enable(name.equals("WorldGuard") ? new WorldGuardPlugin() : new JavaPlugin() { }, name, folder, Map.of());
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        permissions = (Map<?, ?>) description.get("permissions");
        JavaPlugin main = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        enable(main, (String) description.get("name"), folder, (Map<?, ?>) description.get("commands"));
    }

    private void enable(JavaPlugin plugin, String name, File folder, Map<?, ?> commands) {
        plugin.init(name, new File(folder, "plugins/" + name), commands.keySet().stream().map(String::valueOf).toList());
        plugins.loadPlugin(plugin);
        plugins.enablePlugin(plugin);
    }

    /** plugin.yml's default of the permission (op when it names none) against the player's op state. */
    private boolean byDefault(String permission) {
        Object node = permissions == null ? null : permissions.get(permission);
        Object value = node instanceof Map<?, ?> map ? map.get("default") : "op";
        return switch (String.valueOf(value).toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean handle(String line) throws Exception {
        String[] words = line.trim().split(" ");
        switch (words[0]) {
            case "stop" -> {
                for (Plugin plugin : plugins.getPlugins()) plugins.disablePlugin(plugin);
                return false;
            }
            case "op", "deop" -> op = words[0].equals("op");
            case "perm" -> granted.put(words[1], Boolean.parseBoolean(words[2]));
            case "view" -> show(open == null ? own : open);
            case "click", "drag" -> {
                String how = words.length > 2 ? words[2].toUpperCase(Locale.ROOT) : "LEFT";
                Inventory top = open == null ? own : open;
                InventoryInteractEvent event = words[0].equals("drag") ? new InventoryDragEvent(top, player)
                        : new InventoryClickEvent(top, how.equals("BOTTOM") ? own : top, player,
                                Integer.parseInt(words[1]), how.equals("BOTTOM") ? ClickType.LEFT : ClickType.valueOf(how));
                plugins.callEvent(event);
                print(words[0] + " " + words[1] + ": cancelled=" + event.isCancelled());
            }
            case "" -> { }
            default -> {
                boolean tab = words[0].equals("tab");
                String text = tab ? line.stripLeading().substring(4) : line.trim();
                CommandSender sender = text.startsWith("/") ? player : console;
                String[] parts = text.replaceFirst("^/", "").split(" ", tab ? -1 : 0);
                String[] args = Arrays.copyOfRange(parts, 1, parts.length);
                PluginCommand command = find(parts[0]);
                // A command whose plugin set no executor is reported as unknown here, whereas in
                // Bukkit the owning plugin is the executor by default.
                if (command == null || !command.getPlugin().isEnabled() || command.getExecutor() == null) {
                    print("Unknown command: " + parts[0]);
                } else if (tab) {
                    print(String.valueOf(command.getTabCompleter().onTabComplete(sender, command, parts[0], args)));
                } else {
                    // The command's permission from plugin.yml is not checked before the executor
                    // runs, unlike Bukkit, where the server tests it first and refuses the command
                    // if the sender lacks it.
                    command.getExecutor().onCommand(sender, command, parts[0], args);
                }
            }
        }
        return true;
    }

    private PluginCommand find(String name) {
        for (Plugin plugin : plugins.getPlugins()) {
            PluginCommand command = ((JavaPlugin) plugin).getCommand(name.toLowerCase(Locale.ROOT));
            if (command != null) return command;
        }
        return null;
    }

    private void show(Inventory inventory) {
        print("== " + inventory.getTitle() + " ==");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            List<String> lore = item.getItemMeta().getLore();
            print(slot + ": " + item.getType() + " " + item.getItemMeta().getDisplayName()
                    + (lore == null ? "" : " | " + String.join(" | ", lore)));
        }
    }

    /** Prints with colour codes shown as &x. */
    private void print(String text) {
        out.println(text.replace(ChatColor.COLOR_CHAR, '&'));
    }

    /** Settings: -Dserver.folder (run), -Dserver.plugins (WorldGuard,WorldEdit), -Dserver.player (Steve). */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(System.getProperty("server.folder", "run")),
                List.of(System.getProperty("server.plugins", "WorldGuard,WorldEdit").split(",")),
                System.getProperty("server.player", "Steve"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
            String line = in.readLine();
            try {
                if (!server.handle(line == null ? "stop" : line)) return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

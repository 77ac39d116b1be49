/* Stand-in of the Bukkit API, not Bukkit itself: only the members that NXGuard and the stand-in server call. */
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

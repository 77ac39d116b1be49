/* Stand-in of the Bukkit API, not Bukkit itself: only the members that NXGuard and the stand-in server call. */
package org.bukkit.command;

public class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

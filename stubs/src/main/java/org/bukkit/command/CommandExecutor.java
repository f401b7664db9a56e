// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

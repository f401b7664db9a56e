// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.command;

public abstract class Command {

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}

// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    /** The online player of that name, ignoring case, or null. */
    Player getPlayer(String name);

    /** The online player with that id, or null. */
    Player getPlayer(UUID id);

    Collection<? extends Player> getOnlinePlayers();
}

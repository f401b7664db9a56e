// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** The listener's @EventHandler methods are called for events of their parameter's type. */
    void registerEvents(Listener listener, Plugin plugin);
}

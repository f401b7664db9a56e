// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task on the server's tick loop after that many ticks. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}

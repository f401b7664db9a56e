// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.entity;

public interface Player extends HumanEntity {
}

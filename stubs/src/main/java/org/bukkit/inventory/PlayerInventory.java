// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}

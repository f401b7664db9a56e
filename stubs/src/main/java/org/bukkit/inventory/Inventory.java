// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.inventory;

/** Iteration and getContents give null for empty slots. */
public interface Inventory extends Iterable<ItemStack> {

    ItemStack[] getContents();
}

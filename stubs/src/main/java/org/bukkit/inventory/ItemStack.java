// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private String displayName;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** An inventory treats a stack whose amount is 0 as an empty slot. */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return Collections.unmodifiableMap(enchantments);
    }

    /** Adds the enchantment at any level, above its normal maximum too. */
    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** A view of this stack's display name: setting it changes the stack. */
    public ItemMeta getItemMeta() {
        return new ItemMeta() {
            @Override
            public boolean hasDisplayName() {
                return displayName != null;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public void setDisplayName(String name) {
                displayName = name;
            }
        };
    }
}

// Stand-in for the Bukkit API (see README): only the members ValdeNex and the stand-in server use.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public abstract class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    static {
        for (String name : ("PROTECTION_ENVIRONMENTAL PROTECTION_FIRE PROTECTION_FALL PROTECTION_EXPLOSIONS"
                + " PROTECTION_PROJECTILE OXYGEN WATER_WORKER THORNS DEPTH_STRIDER FROST_WALKER BINDING_CURSE"
                + " DAMAGE_ALL DAMAGE_UNDEAD DAMAGE_ARTHROPODS KNOCKBACK FIRE_ASPECT LOOT_BONUS_MOBS SWEEPING_EDGE"
                + " DIG_SPEED SILK_TOUCH DURABILITY LOOT_BONUS_BLOCKS ARROW_DAMAGE ARROW_KNOCKBACK ARROW_FIRE"
                + " ARROW_INFINITE LUCK LURE LOYALTY IMPALING RIPTIDE CHANNELING MULTISHOT QUICK_CHARGE PIERCING"
                + " MENDING VANISHING_CURSE SOUL_SPEED").split(" ")) {
            BY_NAME.put(name, new Enchantment(name) { });
        }
    }

    private final String name;

    protected Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The enchantment of that legacy name, such as DAMAGE_ALL, or null. */
    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }
}

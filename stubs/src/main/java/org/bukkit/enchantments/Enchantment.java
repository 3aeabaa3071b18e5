// Stand-in for the Bukkit 1.8 API class org.bukkit.enchantments.Enchantment: enchantments by their Bukkit names.
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION_ENVIRONMENTAL, PROTECTION_FALL, DAMAGE_ALL, KNOCKBACK, FIRE_ASPECT, DURABILITY, ARROW_DAMAGE, ARROW_INFINITE;

    /** The enchantment of that name, or null. */
    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : values()) {
            if (enchantment.name().equals(name)) return enchantment;
        }
        return null;
    }
}

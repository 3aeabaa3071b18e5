// Stand-in for the Bukkit 1.8 API interface org.bukkit.inventory.meta.ItemMeta: display name, lore and enchantments.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String name) { this.displayName = name; }

    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    /** Without ignoreLevelRestriction a level above 10 is refused, as a stand-in for the per-enchantment maximum. */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // A level below 1 passes here, while Bukkit also refuses a level under the enchantment's
        // start level unless the restriction is ignored.
        if (!ignoreLevelRestriction && level > 10) return false;
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants = new LinkedHashMap<>(enchants);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemMeta)) return false;
        ItemMeta m = (ItemMeta) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, enchants); }

    @Override
    public String toString() {
        return (displayName == null ? "" : " \"" + displayName + "\"") + (lore == null ? "" : " lore " + lore)
                + (enchants.isEmpty() ? "" : " " + enchants);
    }
}

// Stand-in for the Bukkit server API: a stack of items by numeric type id; type 0 is nothing.
package org.bukkit.inventory;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.material.MaterialData;

public class ItemStack {
    private final int typeId;
    private final int amount;
    private final short damage;
    private final MaterialData data;
    private final Map<Enchantment, Integer> enchantments = new TreeMap<Enchantment, Integer>(
            Comparator.comparing(Enchantment::getName));

    public ItemStack(int typeId, int amount, short damage, Byte data) {
        this.typeId = typeId;
        this.amount = amount;
        this.damage = damage;
        // A null data value fails here by unboxing, where Bukkit's constructor skips it.
        this.data = new MaterialData(data);
    }

    public int getTypeId() {
        return typeId;
    }

    public int getAmount() {
        return amount;
    }

    public short getDurability() {
        return damage;
    }

    public MaterialData getData() {
        return data;
    }

    public int getMaxStackSize() {
        // Always 64 here, where Bukkit gives the material's own limit, such as 16 or 1.
        return 64;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return new LinkedHashMap<Enchantment, Integer>(enchantments);
    }

    public void addEnchantments(Map<Enchantment, Integer> enchantments) {
        this.enchantments.putAll(enchantments);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** typeId:amount:damage, then +NAME=level for each enchantment, by name. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(typeId + ":" + amount + ":" + damage);
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            text.append("+").append(e.getKey().getName()).append("=").append(e.getValue());
        }
        return text.toString();
    }
}

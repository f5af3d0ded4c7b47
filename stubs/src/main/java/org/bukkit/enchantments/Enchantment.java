// Stand-in for the Bukkit server API: enchantments known by name, one object for each name.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
    private static final Map<String, Enchantment> byName = new HashMap<String, Enchantment>();
    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static synchronized Enchantment getByName(String name) {
        Enchantment enchantment = byName.get(name);
        if (enchantment == null) {
            enchantment = new Enchantment(name);
            byName.put(name, enchantment);
        }
        return enchantment;
    }
}

// Stand-in for the Vault plug-in. It also plays the part of an economy plug-in: on enable it
// registers an in-memory Economy with the server.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, new Economy());
    }
}

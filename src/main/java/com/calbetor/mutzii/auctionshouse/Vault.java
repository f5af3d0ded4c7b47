/*
 * Finds the Vault plugin when the object is built, and later gets its registered Economy service.
 * setupEconomy must run after construction; until it runs, or when Vault or the economy provider
 * is absent, getEconomy returns null, and isEconomy reports that case.
 */
package com.calbetor.mutzii.auctionshouse;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Vault class for the auction plugin
 * 
 * @category Auction
 * @package com.calbetor.mutzii.auctionshouse
 * @use looks up the "vault" plugin on construction; setupEconomy() hooks in its "economy" part
 * 
 */
public class Vault
{
	public final Auction plugin;
	public Economy economy = null;
	public net.milkbowl.vault.Vault vault = null;

	public Vault(Auction instance)
	{
		this.plugin = instance;
		init();
	}

	public void init()
	{
		// A null result leaves vault null, and setupEconomy then does nothing.
		Plugin temp = plugin.getServer().getPluginManager().getPlugin("Vault");

		if (temp == null)
		{
			this.vault = null;
		} else
		{
			this.vault = (net.milkbowl.vault.Vault) temp;
		}
	}

	public boolean isVault()
	{
		if (this.vault != null)
		{
			return true;
		}

		return false;
	}

	public void setupEconomy()
	{
		if (isVault())
		{
			RegisteredServiceProvider<Economy> economyProvider = this.plugin
					.getServer().getServicesManager()
					.getRegistration(Economy.class);

			if (economyProvider != null)
			{
				this.economy = economyProvider.getProvider();
			}
		}
	}

	public boolean isEconomy()
	{
		if (economy != null)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public Economy getEconomy()
	{
		return economy;
	}
}

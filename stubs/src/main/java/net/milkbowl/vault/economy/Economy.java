// Stand-in for Vault's economy: balances by player name, kept in memory, starting at 0.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
    private final Map<String, Double> balances = new HashMap<String, Double>();

    public double getBalance(String playerName) {
        Double balance = balances.get(playerName);
        return balance != null ? balance : 0;
    }

    public void depositPlayer(String playerName, double amount) {
        balances.put(playerName, getBalance(playerName) + amount);
    }

    public void withdrawPlayer(String playerName, double amount) {
        depositPlayer(playerName, -amount);
    }
}

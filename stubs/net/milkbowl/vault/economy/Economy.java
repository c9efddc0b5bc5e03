// Stand-in for Vault's economy (stubs/): not the real plug-in; a plain in-memory economy
// written from this project's calls.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

/** Balances per player, starting at 0; a withdrawal larger than the balance is refused. */
public class Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }

    public boolean withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0 || !has(player, amount)) return false;
        balances.put(player.getUniqueId(), getBalance(player) - amount);
        return true;
    }

    public boolean depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) return false;
        balances.put(player.getUniqueId(), getBalance(player) + amount);
        return true;
    }
}

/*
 * Connects the plugin to a Vault economy provider and passes balance checks, withdrawals and
 * deposits on to it. setup() must succeed before the money methods do anything. Until it stores a
 * provider, has() returns false and withdraw() and deposit() return without effect, so no purchase
 * can pass and no sale pays.
 */
package dev.dradavia.epicspawner.hooks;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Hook de Vault: la economía detrás de la tienda y la venta. Without a provider has() is false
 * and nothing moves.
 */
public class VaultHook {

    private final EpicSpawner plugin;
    /**
     * Null until setup() succeeds. It stays null when economy is turned off in config, when Vault
     * is not installed, or when no Economy service is registered.
     */
    private Economy economy;

    public VaultHook(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true only after a provider is stored. Each of the three checks before that returns
     * false early and leaves the economy field as it was.
     */
    public boolean setup() {
        if (!plugin.getConfigManager().isEconomyEnabled()) return false;
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        LoggerUtil.info("&8[&bEpicSpawner&8] &aVault &7detectado, economía conectada.");
        return true;
    }

    public boolean has(OfflinePlayer player, double amount) {
        return economy != null && economy.has(player, amount);
    }

    /**
     * The provider's response is discarded, and the balance is not checked here; has() is the
     * separate check for that.
     */
    public void withdraw(OfflinePlayer player, double amount) {
        if (economy != null) economy.withdrawPlayer(player, amount);
    }

    public void deposit(OfflinePlayer player, double amount) {
        if (economy != null) economy.depositPlayer(player, amount);
    }
}

package dev.dradavia.epicspawner;

import java.io.File;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Start;

/**
 * Starts the stand-in server in a fresh folder as the host does: Vault and PlaceholderAPI, then
 * EpicSpawner loaded through its plugin.yml and enabled.
 */
public abstract class PluginTestBase {

    @TempDir
    protected File root;
    protected Server server;
    protected EpicSpawner plugin;
    protected World world;

    @BeforeEach
    void boot() throws Exception {
        server = Start.boot(root);
        plugin = (EpicSpawner) Bukkit.getPluginManager().getPlugin("EpicSpawner");
        world = server.getWorld("world");
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    protected File dataFile(String name) {
        return new File(root, "plugins/EpicSpawner/" + name);
    }

    protected Economy economy() {
        return Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
    }

    /** Runs a console command and returns the messages it answered with. */
    protected String console(String line) {
        int from = server.getConsoleSender().getMessages().size();
        server.dispatchCommand(server.getConsoleSender(), line);
        return String.join("\n", server.getConsoleSender().getMessages().subList(from, server.getConsoleSender().getMessages().size()));
    }

    /** Runs a command as the player and returns the messages it answered with. */
    protected String run(Player p, String line) {
        int from = p.getMessages().size();
        server.dispatchCommand(p, line);
        return String.join("\n", p.getMessages().subList(from, p.getMessages().size()));
    }

    protected String lastMessage(Player p) {
        return p.getMessages().isEmpty() ? null : p.getMessages().get(p.getMessages().size() - 1);
    }

    /** The player places an EpicSpawner item of type at (x, y, z), given through /epicspawner give. */
    protected Block place(Player p, EntityType type, int x, int y, int z) {
        console("epicspawner give " + p.getName() + " " + type + " 1");
        p.getInventory().setHeldItemSlot(p.getInventory().first(Material.SPAWNER));
        Block b = world.getBlockAt(x, y, z);
        p.placeBlock(b);
        server.tick();
        return b;
    }

    protected String lang(String key, Object... replacements) {
        return plugin.getLanguageManager().tr((Player) null, key, replacements);
    }
}

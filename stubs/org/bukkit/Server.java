// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server: worlds, players, plug-ins, commands and a tick loop driven by its caller.
 * TPS and MSPT are measured from the durations of the last 100 ticks.
 */
public class Server {

    private static Handler logHandler;

    private final File root;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<String> log = new ArrayList<>();
    private final long[] tickNanos = new long[100];
    private long currentTick;

    public Server(File root) {
        this.root = root;
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        if (logHandler != null) Bukkit.getLogger().removeHandler(logHandler);
        logHandler = new Handler() {
            @Override public void publish(LogRecord r) { log.add(r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        };
        Bukkit.getLogger().addHandler(logHandler);
        Bukkit.setServer(this);
        addWorld("world").getChunkAt(0, 0);
    }

    public String getName() { return "StandIn"; }
    public String getVersion() { return "stand-in (MC: 1.20.4)"; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    /** Every message logged since this server started, colours already stripped by the caller. */
    public List<String> getLog() { return log; }

    // -- Worlds and players ---------------------------------------------------

    public World addWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    /** A player joins at the default world's spawn; a name seen before keeps its UUID. */
    public Player join(String name) {
        Player p = players.computeIfAbsent(name.toLowerCase(), k -> new Player(name, new Location(getWorlds().get(0), 0.5, 64, 0.5)));
        p.setOnline(true);
        return p;
    }

    public void quit(Player p) {
        if (p.getOpenInventory() != null) p.closeInventory();
        p.setOnline(false);
    }

    public Player getPlayer(UUID id) {
        for (Player p : getOnlinePlayers()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    public Player getPlayerExact(String name) {
        Player p = players.get(name.toLowerCase());
        return p != null && p.isOnline() ? p : null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player known = players.get(name.toLowerCase());
        if (known != null) return known;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return new OfflinePlayer() {
            @Override public UUID getUniqueId() { return id; }
            @Override public String getName() { return name; }
            @Override public boolean hasPlayedBefore() { return false; }
            @Override public boolean isOnline() { return false; }
            @Override public Player getPlayer() { return null; }
        };
    }

    public Collection<Player> getOnlinePlayers() {
        List<Player> out = new ArrayList<>();
        for (Player p : players.values()) if (p.isOnline()) out.add(p);
        return out;
    }

    // -- Plug-ins and commands ---------------------------------------------------

    /**
     * Loads and enables a plug-in described by a plugin.yml found on the classpath. Its keys are
     * read as written, so permission names keep their dots.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(String pluginYml) throws ReflectiveOperationException {
        InputStream in = getClass().getClassLoader().getResourceAsStream(pluginYml);
        if (in == null) throw new IllegalArgumentException(pluginYml + " not found on the classpath");
        Map<String, Object> yml = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        PluginDescriptionFile desc = new PluginDescriptionFile(String.valueOf(yml.get("name")),
                String.valueOf(yml.get("version")), String.valueOf(yml.get("main")));
        JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, desc, new File(root, "plugins/" + desc.getName()));
        Map<String, Object> cmds = (Map<String, Object>) yml.getOrDefault("commands", Map.of());
        for (String c : cmds.keySet()) commands.put(c.toLowerCase(), new PluginCommand(c, plugin));
        Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of());
        perms.forEach((perm, p) -> pluginManager.setPermissionDefault(perm, String.valueOf(p.getOrDefault("default", "op"))));
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Loads and enables a plug-in that is only a name, such as the Vault and PlaceholderAPI stand-ins. */
    public JavaPlugin loadPlainPlugin(String name) {
        JavaPlugin plugin = new JavaPlugin();
        plugin.init(this, new PluginDescriptionFile(name, "stand-in", null), new File(root, "plugins/" + name));
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /** Runs a command line such as "epicspawner give Steve ZOMBIE 2"; false when no such command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split(" +");
        PluginCommand cmd = commands.get(parts[0].toLowerCase());
        if (cmd == null || cmd.getExecutor() == null || !cmd.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return cmd.getExecutor().onCommand(sender, cmd, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Completes the last word of a command line; a trailing space starts a new, empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand cmd = commands.get(parts[0].toLowerCase());
        if (cmd == null || cmd.getTabCompleter() == null) return new ArrayList<>();
        return cmd.getTabCompleter().onTabComplete(sender, cmd, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public void shutdown() {
        pluginManager.disablePlugins();
    }

    // -- Ticks --------------------------------------------------------------------

    public void tick() {
        long start = System.nanoTime();
        currentTick++;
        scheduler.runDue(currentTick);
        for (World w : getWorlds()) w.tick(currentTick);
        tickNanos[(int) (currentTick % tickNanos.length)] = System.nanoTime() - start;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }


    /** The mean duration in milliseconds of the recent ticks. */
    public double getAverageTickTime() {
        int n = (int) Math.min(currentTick, tickNanos.length);
        if (n == 0) return 0;
        long sum = 0;
        for (int i = 0; i < tickNanos.length; i++) sum += tickNanos[i];
        return sum / 1_000_000.0 / n;
    }

    /** Ticks per second that the recent tick durations allow, at most 20. */
    public double[] getTPS() {
        double mspt = getAverageTickTime();
        double tps = mspt <= 50 ? 20.0 : 1000.0 / mspt;
        return new double[]{tps, tps, tps};
    }
}

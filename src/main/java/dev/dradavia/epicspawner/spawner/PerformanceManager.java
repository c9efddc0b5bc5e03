/*
 * Polls the server's TPS and MSPT on a repeating scheduler task and turns a shared lag-mode flag
 * on or off, which other code reads through isLagMode to pause spawning. start schedules tick,
 * reload cancels the running timer before scheduling a new one, and shutdown cancels it for good.
 * Each tick stores the latest readings, which the getters return. Both readings use reflection and
 * fall back to 20 TPS and 50 MSPT when the server lacks the method. The entity and chunk counters
 * scan the loaded worlds on demand and keep no state.
 */
package dev.dradavia.epicspawner.spawner;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Vigila el TPS/MSPT del servidor y activa el "lag mode" (pausa spawners)
 * cuando se cae por debajo del umbral configurado.
 */
public class PerformanceManager {

    private final EpicSpawner plugin;
    /**
     * Atomic so isLagMode can be read from any thread while tick writes it on the main thread.
     */
    private final AtomicBoolean lagMode = new AtomicBoolean(false);
    private BukkitTask task;
    /**
     * Starts at the nominal 20 TPS and 50 MSPT, so getters report healthy values before the first
     * tick runs.
     */
    private double currentTps = 20.0;
    private double currentMspt = 50.0;
    private final ConcurrentHashMap<String, Long> lastPerformanceWarn = new ConcurrentHashMap<>();

    public PerformanceManager(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        if (task != null) task.cancel();
        start();
    }

    public void start() {
        int interval = plugin.getConfigManager().getPerformanceCheckInterval();
        // The first check runs after 20 ticks, then once every configured interval of ticks.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20L, interval);
    }

    public void shutdown() {
        if (task != null) task.cancel();
        task = null;
    }

    private void tick() {
        currentTps = readTps();
        currentMspt = readMspt();
        // A reading of zero or below never counts as low, so a broken reading cannot pause
        // spawners. With a threshold of 15, a reading of 14.2 sets low and 18.0 clears it.
        boolean low = currentTps > 0 && currentTps < plugin.getConfigManager().getPauseOnLowTps();
        boolean wasLow = lagMode.get();
        // The flag is written and logged only on a change of state, so a long lag spell logs one
        // warning and one recovery line.
        if (low != wasLow) {
            lagMode.set(low);
            if (low) {
                LoggerUtil.warn("TPS bajo: " + String.format("%.2f", currentTps) + " \u2014 spawners en pausa.");
            } else {
                LoggerUtil.info("TPS recuperado: " + String.format("%.2f", currentTps));
            }
        }
    }

    public boolean isLagMode()        { return lagMode.get(); }
    public double  getTps()           { return currentTps; }
    public double  getMspt()          { return currentMspt; }

    /** Cuenta aproximada de entidades vivas en el servidor. */
    public int getTotalEntities() {
        int total = 0;
        for (World w : Bukkit.getWorlds()) {
            for (Entity e : w.getEntities()) {
                // Armor stands are living entities in Bukkit and are counted here, unlike in
                // getEntitiesInChunk.
                if (e instanceof LivingEntity && !(e instanceof Player)) total++;
            }
        }
        return total;
    }

    public int getTotalChunks() {
        int c = 0;
        for (World w : Bukkit.getWorlds()) c += w.getLoadedChunks().length;
        return c;
    }

    public int getEntitiesInChunk(Chunk chunk) {
        if (chunk == null) return 0;
        int n = 0;
        for (Entity e : chunk.getEntities()) {
            if (e instanceof LivingEntity && !(e instanceof Player) && !(e instanceof ArmorStand)) n++;
        }
        return n;
    }

    private double readTps() {
        try {
            Object server = Bukkit.getServer();
            Method m = server.getClass().getMethod("getTPS");
            double[] tps = (double[]) m.invoke(server);
            // Only the first value of the array the server returns is used.
            return tps[0];
        } catch (Exception e) {
            // Any failure, including a server without getTPS, yields 20.0, which keeps lag mode
            // off.
            return 20.0;
        }
    }

    private double readMspt() {
        try {
            Object server = Bukkit.getServer();
            Method m = server.getClass().getMethod("getAverageTickTime");
            return ((Number) m.invoke(server)).doubleValue();
        } catch (Exception e) {
            return 50.0;
        }
    }
}

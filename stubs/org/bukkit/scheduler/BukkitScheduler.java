// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Tasks counted in server ticks; asynchronous ones run on the tick as well. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long now;

    private BukkitTask add(Plugin plugin, Runnable r, long delay, long period) {
        BukkitTask t = new BukkitTask(plugin, r, now + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTask(Plugin plugin, Runnable r) { return add(plugin, r, 1, 0); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable r, long delay, long period) { return add(plugin, r, delay, Math.max(1, period)); }
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable r, long delay, long period) { return runTaskTimer(plugin, r, delay, period); }

    public void cancelTasks(Plugin plugin) {
        for (BukkitTask t : tasks) if (t.owner == plugin) t.cancel();
    }

    /** Runs every task due at this tick, in the order they were scheduled. */
    public void runDue(long tick) {
        now = tick;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.isCancelled() || t.nextRun > tick) continue;
            t.task.run();
            if (t.period > 0) t.nextRun += t.period; else t.cancel();
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}

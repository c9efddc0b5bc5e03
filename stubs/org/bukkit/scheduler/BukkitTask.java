// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A scheduled task: runs at nextRun, then every period ticks while period > 0. */
public class BukkitTask {

    final Plugin owner;
    final Runnable task;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Plugin owner, Runnable task, long nextRun, long period) {
        this.owner = owner;
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
    }

    public Plugin getOwner() { return owner; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}

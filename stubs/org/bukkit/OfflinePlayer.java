// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
    boolean hasPlayedBefore();
    boolean isOnline();
    Player getPlayer();
}

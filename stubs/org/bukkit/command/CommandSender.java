// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String permission);
    boolean isOp();
    String getName();
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/** The server console: holds every permission; its messages are logged and kept. */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getLogger().info(ChatColor.stripColor(message));
    }

    public List<String> getMessages() { return messages; }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public boolean isOp() { return true; }
    @Override public String getName() { return "CONSOLE"; }
}

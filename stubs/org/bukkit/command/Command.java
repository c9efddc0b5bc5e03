// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
}

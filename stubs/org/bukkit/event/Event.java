// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event;

/** Something that happened on the server, handed to the listeners' @EventHandler methods. */
public abstract class Event {
}

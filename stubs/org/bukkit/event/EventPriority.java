// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.event;

/** Handlers run in this order, MONITOR last. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }

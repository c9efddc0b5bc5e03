// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit;

public enum Sound { ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_NO }

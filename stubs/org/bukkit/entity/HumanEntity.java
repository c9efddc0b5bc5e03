// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.entity;

import org.bukkit.Location;

/** What inventory events hand out as the clicking or closing entity. */
public class HumanEntity extends LivingEntity {

    public HumanEntity(Location location) { super(EntityType.PLAYER, location); }
}

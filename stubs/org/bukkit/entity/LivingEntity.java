// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    public LivingEntity(EntityType type, Location location) { super(type, location); }

    /** Nothing despawns in the stand-in, so this changes nothing. */
    public void setRemoveWhenFarAway(boolean v) {}
}

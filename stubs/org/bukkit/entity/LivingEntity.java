// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    private boolean removeWhenFarAway = true;

    public LivingEntity(EntityType type, Location location) { super(type, location); }

    public void setRemoveWhenFarAway(boolean v) { removeWhenFarAway = v; }
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {

    public ArmorStand(Location location) { super(EntityType.ARMOR_STAND, location); }

    /** Nothing is rendered or collides in the stand-in, so these change nothing. */
    public void setVisible(boolean v) {}
    public void setMarker(boolean v) {}
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {

    private boolean visible = true, marker;

    public ArmorStand(Location location) { super(EntityType.ARMOR_STAND, location); }

    public void setVisible(boolean v) { visible = v; }
    public void setMarker(boolean v) { marker = v; }
}

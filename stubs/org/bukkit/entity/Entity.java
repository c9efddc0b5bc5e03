// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final UUID id = UUID.randomUUID();
    private final EntityType type;
    private Location location;
    private boolean dead;
    private String customName;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() { return id; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean teleport(Location to) { location = to.clone(); return true; }

    public void remove() {
        dead = true;
        location.getWorld().removeEntity(this);
    }

    public boolean isDead() { return dead; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    /** No rendering, sound, damage, saving or physics in the stand-in: these change nothing. */
    public void setCustomNameVisible(boolean v) {}
    public void setSilent(boolean v) {}
    public void setInvulnerable(boolean v) {}
    public void setPersistent(boolean v) {}
    public void setGravity(boolean v) {}
}

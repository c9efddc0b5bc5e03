/*
 * Holds one configured spawner type: its mob type, enabled flag, rarity, category, display name,
 * description lines and worlds. The constructor replaces each missing value with a default, so
 * every getter except getType returns non-null. The fields are final, but the lists are kept as
 * passed rather than copied.
 */
package dev.dradavia.epicspawner.models;

import java.util.Collections;
import java.util.List;

import org.bukkit.entity.EntityType;

public class SpawnerDefinition {

    private final EntityType type;
    private final boolean enabled;
    private final Rarity rarity;
    private final String category;
    private final String customName;
    private final List<String> description;
    private final List<String> worlds;

    public SpawnerDefinition(EntityType type, boolean enabled, Rarity rarity,
                             String category, String customName,
                             List<String> description, List<String> worlds) {

        this.type = type;
        this.enabled = enabled;
        this.rarity = rarity == null ? Rarity.COMMON : rarity;
        this.category = category == null ? "Misc" : category;
        // A null name falls back to the enum name, which needs type to be non-null in that case.
        this.customName = customName == null ? type.name() : customName;
        this.description = description == null ? Collections.emptyList() : description;
        this.worlds = worlds == null ? Collections.emptyList() : worlds;
    }

    public EntityType getType() { return type; }
    public boolean isEnabled() { return enabled; }
    public Rarity getRarity() { return rarity; }
    public String getCategory() { return category; }
    public String getCustomName() { return customName; }
    public List<String> getDescription() { return description; }
    public List<String> getWorlds() { return worlds; }

    /**
     * rarity is never null here because the constructor defaults it to COMMON.
     */
    public int getStars() { return rarity.getStars(); }
}

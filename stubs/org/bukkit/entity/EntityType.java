// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.entity;

/** The entity types this project and its tests use; alive means a LivingEntity class. */
public enum EntityType {
    PIG(LivingEntity.class, true), COW(LivingEntity.class, true), ZOMBIE(LivingEntity.class, true),
    SKELETON(LivingEntity.class, true), SPIDER(LivingEntity.class, true), CREEPER(LivingEntity.class, true),
    ENDERMAN(LivingEntity.class, true), BLAZE(LivingEntity.class, true), IRON_GOLEM(LivingEntity.class, true),
    ARMOR_STAND(ArmorStand.class, true), MINECART(Entity.class, true), DROPPED_ITEM(Item.class, false),
    PLAYER(Player.class, false);

    private final Class<? extends Entity> entityClass;
    private final boolean spawnable;

    EntityType(Class<? extends Entity> entityClass, boolean spawnable) {
        this.entityClass = entityClass;
        this.spawnable = spawnable;
    }

    public Class<? extends Entity> getEntityClass() { return entityClass; }
    public boolean isSpawnable() { return spawnable; }
    public boolean isAlive() { return LivingEntity.class.isAssignableFrom(entityClass); }
}

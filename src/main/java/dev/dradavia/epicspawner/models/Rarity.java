package dev.dradavia.epicspawner.models;

/**
 * Rarezas de spawner. Each rank adds one star, from COMMON (1) to LEGENDARY (5).
 */
public enum Rarity {
    COMMON(1),
    UNCOMMON(2),
    RARE(3),
    EPIC(4),
    LEGENDARY(5);

    private final int stars;

    Rarity(int stars) {
        this.stars = stars;
    }

    public int getStars() { return stars; }
}

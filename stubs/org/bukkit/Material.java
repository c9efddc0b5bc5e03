// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit;

/** The blocks and items this project and its tests use. */
public enum Material {
    AIR(false, 64), STONE(true, 64), DIRT(true, 64), SPAWNER(true, 64), CHEST(true, 64), BARRIER(true, 64),
    GRAY_STAINED_GLASS_PANE(false, 64), EMERALD(false, 64), BOOK(false, 64), ARROW(false, 64),
    REDSTONE(false, 64), DIAMOND_PICKAXE(false, 1);

    private final boolean solid;
    private final int maxStack;

    Material(boolean solid, int maxStack) {
        this.solid = solid;
        this.maxStack = maxStack;
    }

    public boolean isSolid() { return solid; }
    public int getMaxStackSize() { return maxStack; }
}

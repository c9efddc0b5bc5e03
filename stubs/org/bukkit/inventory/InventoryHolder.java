// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.inventory;

public interface InventoryHolder {
}

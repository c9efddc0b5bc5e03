// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    boolean isEnabled();
}

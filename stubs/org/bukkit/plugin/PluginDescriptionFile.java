// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.plugin;

/** The name, version and main class a plugin.yml declares. */
public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
}

// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/** A root configuration section that can be written to a file. */
public abstract class FileConfiguration extends ConfigurationSection {

    /** The whole configuration in its file format. */
    public abstract String saveToString();

    /** Writes saveToString() as UTF-8, creating missing parent folders. */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) Files.createDirectories(parent.toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}

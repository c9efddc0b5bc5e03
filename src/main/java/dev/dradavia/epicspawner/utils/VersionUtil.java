package dev.dradavia.epicspawner.utils;

import org.bukkit.Bukkit;

/**
 * Versión de Minecraft del servidor.
 */
public final class VersionUtil {

    private VersionUtil() {}

    /**
     * Reads the "(MC: 1.20.4)" part of Bukkit's version string; the whole string when it is absent.
     */
    public static String getServerVersion() {
        String v = Bukkit.getVersion();
        int i = v.indexOf("(MC: ");
        return i < 0 ? v : v.substring(i + 5, v.indexOf(')', i));
    }
}

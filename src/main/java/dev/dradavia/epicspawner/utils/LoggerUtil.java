package dev.dradavia.epicspawner.utils;

import dev.dradavia.epicspawner.EpicSpawner;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Utilidad de logging con prefijo (los colores se eliminan al escribir en consola).
 * Uso:
 * LoggerUtil.info("mensaje");
 * LoggerUtil.warn("mensaje");
 * LoggerUtil.debug("mensaje"); // solo con el modo debug activo
 */
public final class LoggerUtil {

    private static final Logger LOGGER = Bukkit.getLogger();
    private static final String PREFIX = "&8[&bEpicSpawner&8] &r";

    private LoggerUtil() {}

    /** INFO (siempre) */
    public static void info(String msg) {
        // Stripping after colorize leaves plain text, so "hola" is logged as "[EpicSpawner] hola".
        LOGGER.log(Level.INFO, ChatColor.stripColor(colorize(msg)));
    }

    /** WARN (siempre) */
    public static void warn(String msg) {
        LOGGER.log(Level.WARNING, ChatColor.stripColor(colorize(msg)));
    }

    /** ERROR (siempre) */
    public static void error(String msg) {
        LOGGER.log(Level.SEVERE, ChatColor.stripColor(colorize(msg)));
    }

    /** DEBUG (solo si el plugin está cargado y en modo debug) */
    public static void debug(String msg) {
        // get() may return null, as when the plugin is not loaded; checking it first keeps debug
        // calls from throwing.
        if (EpicSpawner.get() != null && EpicSpawner.get().isDebug()) {
            LOGGER.log(Level.INFO, "[DEBUG] " + ChatColor.stripColor(colorize(msg)));
        }
    }

    /** RAW (nivel INFO, con prefijo y sin colores) */
    public static void raw(String msg) {
        LOGGER.log(Level.INFO, ChatColor.stripColor(colorize(msg)));
    }

    // ===== Helpers internos =====

    /** Colorea y prefija */
    public static String colorize(String s) {
        // Null yields an empty string, without the prefix.
        if (s == null) return "";
        // The prefix is joined before translation so its own & codes are converted too.
        return ChatColor.translateAlternateColorCodes('&', PREFIX + s);
    }

    /** Texto prefijado sin códigos de color */
    public static String strip(String s) {
        return ChatColor.stripColor(colorize(s));
    }
}

package dev.dradavia.epicspawner.utils;

import dev.dradavia.epicspawner.EpicSpawner;

/**
 * Wrapper mínimo para métricas (no-op).
 */
public final class MetricsUtil {

    private MetricsUtil() {}

    /**
     * Inicia métricas (placeholder: solo deja un mensaje de debug).
     */
    public static void start(EpicSpawner plugin) {
        // Goes through debug, so nothing is logged unless debug mode is on.
        LoggerUtil.debug("MetricsUtil no-op (añade bStats si lo necesitas).");
    }
}

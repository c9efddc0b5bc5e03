/*
 * Bootstraps the plugin on a Bukkit server. onEnable copies the default resource files and loads
 * the four configuration and language managers. It then builds the runtime managers and the GUI
 * registry, sets up the Vault and PlaceholderAPI hooks, registers the listeners and the
 * /epicspawner command, and starts the background tasks and metrics. The instance is held
 * statically for get(), and each manager is exposed by a getter that returns null until its step
 * in onEnable has run. reload() re-reads the configuration config-first and pushes it into the
 * running managers, while onDisable removes holograms, shuts down spawner and performance work and
 * cancels every scheduled task.
 */
package dev.dradavia.epicspawner;

import dev.dradavia.epicspawner.commands.EpicSpawnerCommand;
import dev.dradavia.epicspawner.config.ConfigManager;
import dev.dradavia.epicspawner.config.PriceConfigManager;
import dev.dradavia.epicspawner.config.SpawnerConfigManager;
import dev.dradavia.epicspawner.gui.GUIRegistry;
import dev.dradavia.epicspawner.holograms.HologramManager;
import dev.dradavia.epicspawner.hooks.PlaceholderAPIHook;
import dev.dradavia.epicspawner.hooks.VaultHook;
import dev.dradavia.epicspawner.language.LanguageManager;
import dev.dradavia.epicspawner.listeners.BlockListener;
import dev.dradavia.epicspawner.listeners.ChunkListener;
import dev.dradavia.epicspawner.listeners.EntityListener;
import dev.dradavia.epicspawner.listeners.GUIListener;
import dev.dradavia.epicspawner.listeners.SpawnListener;
import dev.dradavia.epicspawner.spawner.PerformanceManager;
import dev.dradavia.epicspawner.spawner.SpawnerManager;
import dev.dradavia.epicspawner.utils.LoggerUtil;
import dev.dradavia.epicspawner.utils.MetricsUtil;
import dev.dradavia.epicspawner.utils.VersionUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Clase principal del plugin EpicSpawner.
 *
 * <p>Coordina el ciclo de vida del plugin:</p>
 * <ul>
 *   <li>Carga de configuraciones</li>
 *   <li>Inicialización de managers</li>
 *   <li>Registro de listeners y comandos</li>
 * </ul>
 *
 * <p>Los managers principales son accesibles mediante getters públicos.</p>
 */
public final class EpicSpawner extends JavaPlugin {

    /**
     * Set at the start of onEnable, so get() already returns this plugin while the managers built
     * later in onEnable run.
     */
    private static EpicSpawner instance;

    /**
     * These four are loaded from the files copied by saveDefaultResources, and reload() calls
     * their load methods on the same objects instead of replacing them.
     */
    private ConfigManager configManager;
    private SpawnerConfigManager spawnerConfigManager;
    private PriceConfigManager priceConfigManager;
    private LanguageManager languageManager;

    /**
     * The spawner, hologram and performance managers are created once in onEnable and kept across
     * reloads, where only their reload methods are called.
     */
    private SpawnerManager spawnerManager;
    private HologramManager hologramManager;
    private PerformanceManager performanceManager;
    private GUIRegistry guiRegistry;

    private VaultHook vaultHook;
    private PlaceholderAPIHook placeholderAPIHook;

    /**
     * A cached copy of the config's debug flag, set at enable and on each reload. A value changed
     * through setDebug holds only until the next reload re-reads the config.
     */
    private boolean debug;
    /**
     * Kept so that getGuiListener returns the same instance that was registered for events.
     */
    private GUIListener guiListener;

    @Override
    public void onEnable() {
        instance = this;
        // Start of the timer for the final log line, so the reported milliseconds cover every step
        // below.
        long start = System.currentTimeMillis();

        LoggerUtil.info("&8[&bEpicSpawner&8] &7Inicializando v" + getDescription().getVersion() + "...");
        LoggerUtil.info("&8[&bEpicSpawner&8] &7Servidor: &f" + Bukkit.getName() + " &8| &7Versión: &f" + VersionUtil.getServerVersion());

        // 1. Guardar archivos de configuración por defecto
        saveDefaultResources();

        // 2. Cargar configuraciones
        configManager = new ConfigManager(this);
        // ConfigManager loads first because both the debug flag and the default language passed to
        // LanguageManager are read from it.
        configManager.load();
        debug = configManager.isDebug();

        spawnerConfigManager = new SpawnerConfigManager(this);
        spawnerConfigManager.load();

        priceConfigManager = new PriceConfigManager(this);
        priceConfigManager.load();

        languageManager = new LanguageManager(this, configManager.getDefaultLanguage());
        languageManager.load();

        // 3. Inicializar managers
        spawnerManager = new SpawnerManager(this);
        hologramManager = new HologramManager(this);
        performanceManager = new PerformanceManager(this);
        guiRegistry = new GUIRegistry(this);

        // 4. Hooks de plugins opcionales
        vaultHook = new VaultHook(this);
        vaultHook.setup();

        placeholderAPIHook = new PlaceholderAPIHook(this);
        // setup() returns true when PlaceholderAPI was hooked, and only then is the success
        // logged. Enabling continues either way.
        if (placeholderAPIHook.setup()) {
            LoggerUtil.info("&8[&bEpicSpawner&8] &aPlaceholderAPI &7detectado, placeholders registrados.");
        }

        // 5. Registrar listeners y comandos
        registerListeners();
        // Listeners and the command are registered only after every manager and hook above exists,
        // so their handlers find non-null getters when events or commands arrive.
        registerCommands();

        // 6. Iniciar tareas de fondo
        spawnerManager.startTasks();
        // Background work starts last, once configuration, hooks and listeners are in place.
        // onDisable stops it with the matching removeAll and shutdown calls.
        performanceManager.start();
        hologramManager.start();

        // 7. Métricas
        MetricsUtil.start(this);

        long elapsed = System.currentTimeMillis() - start;
        LoggerUtil.info("&8[&bEpicSpawner&8] &aActivado correctamente en &f" + elapsed + "ms&a.");
    }

    @Override
    public void onDisable() {
        LoggerUtil.info("&8[&bEpicSpawner&8] &7Desactivando...");

        // Null checks let onDisable run even when onEnable never reached the step that creates a
        // given manager.
        if (hologramManager != null) {
            hologramManager.removeAll();
        }
        if (spawnerManager != null) {
            spawnerManager.shutdown();
        }
        if (performanceManager != null) {
            performanceManager.shutdown();
        }

        // Cancels every scheduler task this plugin owns, including any the managers started, after
        // their own shutdown calls have run.
        Bukkit.getScheduler().cancelTasks(this);

        LoggerUtil.info("&8[&bEpicSpawner&8] &cDesactivado.");
    }

    private void saveDefaultResources() {
        // With replace set to false, files that already exist are kept and only missing ones are
        // copied from the jar, so server owners' edits survive restarts.
        saveResource("config.yml", false);
        saveResource("spawners.yml", false);
        saveResource("prices.yml", false);
        saveResource("languages/es.yml", false);
        saveResource("languages/en.yml", false);
    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new BlockListener(this), this);
        pm.registerEvents(new SpawnListener(this), this);
        pm.registerEvents(new ChunkListener(this), this);
        pm.registerEvents(new EntityListener(this), this);
        guiListener = new GUIListener(this);
        pm.registerEvents(guiListener, this);
    }

    private void registerCommands() {
        // getCommand returns null when plugin.yml declares no such command. The plugin then logs
        // an error and runs without the command instead of failing to enable.
        PluginCommand cmd = getCommand("epicspawner");
        if (cmd == null) {
            LoggerUtil.error("No se pudo registrar el comando /epicspawner. plugin.yml corrupto?");
            return;
        }
        // One handler object serves both command execution and tab completion.
        EpicSpawnerCommand handler = new EpicSpawnerCommand(this);
        cmd.setExecutor(handler);
        cmd.setTabCompleter(handler);
    }

    public static EpicSpawner get() {
        return instance;
    }

    public void reload() {
        // Same config-first order as onEnable: the new default language is pushed into
        // LanguageManager before it reloads, and the runtime managers reload only after all files
        // are read.
        configManager.load();
        spawnerConfigManager.load();
        priceConfigManager.load();
        languageManager.setDefaultLanguage(configManager.getDefaultLanguage());
        languageManager.load();
        spawnerManager.reload();
        hologramManager.reload();
        performanceManager.reload();
        debug = configManager.isDebug();
        LoggerUtil.info("&8[&bEpicSpawner&8] &aConfiguración recargada.");
    }

    // === Getters de managers ===
    public ConfigManager getConfigManager() { return configManager; }
    public SpawnerConfigManager getSpawnerConfigManager() { return spawnerConfigManager; }
    public PriceConfigManager getPriceConfigManager() { return priceConfigManager; }
    public LanguageManager getLanguageManager() { return languageManager; }
    public SpawnerManager getSpawnerManager() { return spawnerManager; }
    public HologramManager getHologramManager() { return hologramManager; }
    public PerformanceManager getPerformanceManager() { return performanceManager; }
    public VaultHook getVaultHook() { return vaultHook; }
    public PlaceholderAPIHook getPlaceholderAPIHook() { return placeholderAPIHook; }
    public GUIRegistry getGuiRegistry() { return guiRegistry; }
    public GUIListener getGuiListener() { return guiListener; }

    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
}

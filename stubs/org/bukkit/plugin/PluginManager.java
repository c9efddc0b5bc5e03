// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Loaded plug-ins, their event handlers and the permission defaults of their plugin.yml. */
public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {}

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.setEnabled(true);
    }

    /** onDisable, then its tasks cancelled and its handlers dropped. */
    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.setEnabled(false);
        Bukkit.getScheduler().cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin() == plugin);
    }

    public void disablePlugins() {
        List<JavaPlugin> all = new ArrayList<>(plugins.values());
        Collections.reverse(all);
        for (JavaPlugin p : all) disablePlugin(p);
    }

    public void setPermissionDefault(String perm, String def) { permissionDefaults.put(perm, def); }

    /** The plugin.yml default of perm for a player who is not op (ops hold every permission). */
    public boolean getPermissionDefault(String perm) {
        String def = permissionDefaults.getOrDefault(perm, "false").toLowerCase();
        return def.equals("true") || def.equals("not op");
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, info));
        }
    }

    /**
     * Runs the handlers for the event's type in priority order, LOWEST to MONITOR; a handler with
     * ignoreCancelled is skipped once the event is cancelled. A failing handler is logged.
     */
    public void callEvent(Event event) {
        List<Handler> run = new ArrayList<>();
        for (Handler h : handlers) if (h.method().getParameterTypes()[0].isInstance(event)) run.add(h);
        run.sort(Comparator.comparing(h -> h.info().priority()));
        for (Handler h : run) {
            if (h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + h.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

/*
 * Keeps a floating text display above each spawner stack, built from invisible marker armor stands
 * placed one under another, one stand per entry of the "performance.hologram.lines" config list.
 * update rebuilds one stack's stands and stores them in the holograms map under the stack id. A
 * repeating timer task then rewrites only their names in place. start, reload and shutdown manage
 * that timer and the full set, while remove and removeAll despawn stands and drop map entries.
 * Both hologram config switches must be on before any stand is built.
 */
package dev.dradavia.epicspawner.holograms;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.SpawnerDefinition;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.models.SpawnerStack;
import dev.dradavia.epicspawner.utils.LoggerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Gestor de hologramas mediante ArmorStand marker.
 * Usa ArmorStand invisibles con custom name visible, sin gravedad.
 */
public class HologramManager {

    private final EpicSpawner plugin;
    /**
     * Maps a stack id to its stands, indexed like the configured lines; a slot stays null when
     * spawning that line failed.
     */
    private final Map<UUID, ArmorStand[]> holograms = new HashMap<>();
    /**
     * Stays null until start gets past both config checks.
     */
    private BukkitTask updateTask;

    public HologramManager(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        // Clears every stand, including those of stacks that no longer exist; if either switch is
        // now off, start returns early and the holograms stay removed.
        removeAll();
        start();
    }

    public void start() {
        if (!plugin.getConfigManager().isHologramSystemEnabled()) return;
        if (!plugin.getConfigManager().isHologramEnabled()) return;
        // Builds the stands of every stored stack, at enable and again after reload's removeAll.
        for (SpawnerStack s : plugin.getSpawnerManager().getAll()) update(s);
        int interval = plugin.getConfigManager().getHologramUpdateInterval();
        // Cancelling the previous task keeps repeated starts from running two timers at once.
        if (updateTask != null) updateTask.cancel();
        // The first refresh comes after a 40-tick delay, then repeats every configured interval in
        // ticks.
        updateTask = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 40L, interval);
    }

    public void shutdown() {
        if (updateTask != null) updateTask.cancel();
        removeAll();
    }

    public void update(SpawnerStack s) {
        if (s == null) return;
        // Removing first means repeated calls never duplicate stands, and a call made while
        // holograms are disabled acts as a plain removal.
        remove(s);
        if (!plugin.getConfigManager().isHologramSystemEnabled()) return;
        if (!plugin.getConfigManager().isHologramEnabled()) return;
        Location base = s.toLocation();
        if (base == null) return;
        // Adding 0.5 on x and z centres the text over the block; the configured height sets the
        // top line.
        base = base.clone().add(0.5, plugin.getConfigManager().getHologramHeight(), 0.5);
        List<String> lines = plugin.getConfigManager().getConfig().getStringList("performance.hologram.lines");
        // With no lines configured the stack gets no map entry, so tick never visits it.
        if (lines == null || lines.isEmpty()) return;
        ArmorStand[] stands = new ArmorStand[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            // Each line sits 0.30 blocks below the previous one, e.g. three lines at height 1.5
            // land at y+1.5, y+1.2 and y+0.9.
            Location l = base.clone().subtract(0, 0.30 * i, 0);
            ArmorStand as = spawnStand(l, formatLine(lines.get(i), s));
            // A failed spawn leaves a null slot, and the array keeps its length so slot i still
            // pairs with line i in tick.
            if (as != null) stands[i] = as;
        }
        holograms.put(s.getId(), stands);
    }

    public void remove(SpawnerStack s) {
        if (s == null) return;
        ArmorStand[] stands = holograms.remove(s.getId());
        if (stands == null) return;
        for (ArmorStand as : stands) {
            if (as != null && !as.isDead()) as.remove();
        }
    }

    public void removeAll() {
        for (ArmorStand[] arr : holograms.values()) {
            for (ArmorStand as : arr) {
                if (as != null && !as.isDead()) as.remove();
            }
        }
        holograms.clear();
    }

    /**
     * Does nothing in lag mode, and only renames existing stands, so a change in the number of
     * lines shows up only after update or reload.
     */
    private void tick() {
        if (plugin.getPerformanceManager().isLagMode()) return;
        for (Map.Entry<UUID, ArmorStand[]> e : holograms.entrySet()) {
            // Finds the stack by scanning every stack for each hologram; a hologram whose stack is
            // no longer listed keeps its old text.
            SpawnerStack s = plugin.getSpawnerManager().getAll().stream()
                    .filter(x -> x.getId().equals(e.getKey())).findFirst().orElse(null);
            if (s == null) continue;
            List<String> lines = plugin.getConfigManager().getConfig().getStringList("performance.hologram.lines");
            ArmorStand[] arr = e.getValue();
            // Bounding by the smaller count keeps a lines list edited since the stands were built
            // from overrunning either the array or the list.
            for (int i = 0; i < Math.min(arr.length, lines.size()); i++) {
                if (arr[i] == null || arr[i].isDead()) continue;
                arr[i].setCustomName(formatLine(lines.get(i), s));
            }
        }
    }

    private String formatLine(String type, SpawnerStack s) {
        // Each configured line is a keyword, matched without regard to case; any other text is
        // shown as is in gray.
        SpawnerDefinition def = plugin.getSpawnerConfigManager().getDefinition(parseType(s.getEntityTypeName()));
        switch (type.toLowerCase()) {
            case "name": {
                String name = def != null ? def.getCustomName() : s.getEntityTypeName();
                return colorize("&b&l" + name);
            }
            case "stars": {
                int stars = def != null ? def.getStars() : 1;
                // E.g. a definition with 3 stars gives three ✪ symbols in its rarity colour; with
                // no definition, one star coloured by getRarityColor(null).
                return colorize(SpawnerItemFactory.getRarityColor(def != null ? def.getRarity() : null) + "✪".repeat(stars));
            }
            case "status":
                return s.isEnabled() ? colorize("&a● Activo") : colorize("&c● Desactivado");
            case "stack": {
                int max = plugin.getConfigManager().getMaxStack();
                return colorize("&7Stack: &e" + s.getStack() + "&7/&e" + max);
            }
            case "empty":
                return "";
            default:
                return colorize("&7" + type);
        }
    }

    private EntityType parseType(String name) {
        // Any failure, including a null name, yields ZOMBIE, so formatLine then shows the zombie
        // definition's name and stars.
        try { return EntityType.valueOf(name); } catch (Exception e) { return EntityType.ZOMBIE; }
    }

    private ArmorStand spawnStand(Location loc, String text) {
        if (loc == null || loc.getWorld() == null) return null;
        try {
            // The consumer runs before the stand enters the world, so it never appears visible or
            // falling, not even for one tick.
            return loc.getWorld().spawn(loc, ArmorStand.class, as -> {
                as.setVisible(false);
                as.setGravity(false);
                as.setMarker(true);
                as.setCustomNameVisible(true);
                as.setCustomName(text);
                as.setSilent(true);
                as.setInvulnerable(true);
                try {
                    as.setPersistent(true);
                } catch (NoSuchMethodError | Exception ignored) {}
            });
        } catch (Exception e) {
            LoggerUtil.debug("No se pudo crear ArmorStand: " + e.getMessage());
            return null;
        }
    }

    /**
     * Turns '&' into '§' when the next character is in the code set, and i++ skips that code
     * character; e.g. "&7Stack" becomes "§7Stack", and a trailing '&' is left as is.
     */
    private String colorize(String s) {
        if (s == null) return "";
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == '&' && "0123456789abcdefklmnorxABCDEFKLMNORX".indexOf(c[i + 1]) > -1) {
                c[i] = '§';
                i++;
            }
        }
        return new String(c);
    }
}

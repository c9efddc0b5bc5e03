/*
 * Checks how the plugin starts and stops. Enabling writes the default files, logs its startup line
 * and registers the command executor. Shutdown removes every hologram armor stand and writes
 * placed spawners to the data file before the plugin is disabled. A second test checks the help
 * text and the reply to an unknown subcommand.
 */
package dev.dradavia.epicspawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LifecycleTest extends PluginTestBase {

    @Test
    void enableWritesDefaultsRegistersAndDisableSaves() throws Exception {
        for (String f : new String[]{"config.yml", "spawners.yml", "prices.yml", "languages/es.yml", "languages/en.yml"}) {
            assertTrue(dataFile(f).isFile(), f);
        }
        assertTrue(server.getLog().stream().anyMatch(l -> l.contains("Activado correctamente")));
        assertNotNull(plugin.getCommand("epicspawner").getExecutor());

        Player p = server.join("Steve");
        place(p, EntityType.ZOMBIE, 5, 64, 5);
        // A single placed spawner brings exactly four armor stands with it.
        assertEquals(4, world.getEntities().stream().filter(e -> e instanceof ArmorStand).count());

        server.shutdown();
        // After shutdown no armor stand is left in the world.
        assertTrue(world.getEntities().stream().noneMatch(e -> e instanceof ArmorStand));
        String data = Files.readString(dataFile("spawners_data.dat").toPath());
        // The spawner was placed just before shutdown, long before any timed save, so this line
        // can only come from the save on disable.
        assertTrue(data.contains("|world|5|64|5|ZOMBIE|1|true|" + p.getUniqueId()), data);
        assertFalse(plugin.isEnabled());
    }

    @Test
    void helpAndUnknownSubcommand() {
        // With no subcommand the command still lists its subcommands.
        assertTrue(console("epicspawner").contains("/epicspawner shop"));
        assertTrue(console("epicspawner help").contains("/epicspawner give <player> <type> [amount]"));
        assertEquals(lang("unknown-command"), console("epicspawner nope"));
    }
}

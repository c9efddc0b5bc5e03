// The start of the stand-in server (stubs/): not a real Minecraft server. It does the host's part
// for EpicSpawner: loads the Vault and PlaceholderAPI stand-ins, then EpicSpawner through its
// plugin.yml, ticks 20 times a second and runs each line of standard input as a console command.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public final class Start {

    private Start() {}

    /** A server in root with Vault's economy, PlaceholderAPI and the plug-in of plugin.yml enabled. */
    public static Server boot(File root) throws ReflectiveOperationException {
        Server server = new Server(root);
        JavaPlugin vault = server.loadPlainPlugin("Vault");
        server.getServicesManager().register(Economy.class, new Economy(), vault);
        server.loadPlainPlugin("PlaceholderAPI");
        server.loadPlugin("plugin.yml");
        return server;
    }

    public static void main(String[] args) throws Exception {
        Server server = boot(new File("run"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l.trim());
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.nanoTime();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop")) {
                    server.shutdown();
                    return;
                }
                if (!line.isEmpty()) server.dispatchCommand(server.getConsoleSender(), line);
            }
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }
}

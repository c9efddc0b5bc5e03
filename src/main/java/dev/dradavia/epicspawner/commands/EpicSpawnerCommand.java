/*
 * Handles /epicspawner: onCommand lowercases the first argument and dispatches to one handler per
 * subcommand, showing help when no argument is given and an unknown-command reply otherwise.
 * Handlers check their permission first, then whether the sender is a player where that matters,
 * then parse their arguments. Every branch returns true, so Bukkit never prints the plugin.yml
 * usage text. Most replies go through LanguageManager.tr, usually with a null player, while usage
 * lines, stats and help are fixed text. onTabComplete suggests subcommands, languages, player
 * names, entity types and amounts by argument position.
 */
package dev.dradavia.epicspawner.commands;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.models.SpawnerStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Comando principal del plugin: /epicspawner.
 *
 * <p>Subcomandos:</p>
 * <ul>
 *   <li>{@code shop}</li>
 *   <li>{@code sell}</li>
 *   <li>{@code language <code>}</li>
 *   <li>{@code reload}</li>
 *   <li>{@code give <player> <type> [amount]}</li>
 *   <li>{@code setlimit <player> <limit>}</li>
 *   <li>{@code toggle}</li>
 *   <li>{@code info}</li>
 *   <li>{@code stats} (admin)</li>
 *   <li>{@code debug <on|off>} (admin)</li>
 * </ul>
 */
public class EpicSpawnerCommand implements CommandExecutor, TabCompleter {

    private final EpicSpawner plugin;

    public EpicSpawnerCommand(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Locale.ROOT keeps the match independent of the server locale, so SHOP or Shop select the
        // same handler as shop.
        String sub = args[0].toLowerCase(Locale.ROOT);

        switch (sub) {
            case "shop":      return handleShop(sender);
            case "sell":      return handleSell(sender);
            case "language":  return handleLanguage(sender, args);
            case "reload":    return handleReload(sender);
            case "give":      return handleGive(sender, args);
            case "setlimit":  return handleSetLimit(sender, args);
            case "toggle":    return handleToggle(sender);
            case "info":      return handleInfo(sender);
            case "stats":     return handleStats(sender);
            case "debug":     return handleDebug(sender, args);
            case "help":      sendHelp(sender); return true;
            default:
                // An unknown subcommand gets a message rather than a false return, so no usage
                // text is printed.
                sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "unknown-command"));
                return true;
        }
    }

    private boolean handleShop(CommandSender sender) {
        if (!sender.hasPermission("epicspawner.shop")) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "no-permission"));
            return true;
        }
        if (!(sender instanceof Player p)) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "player-only"));
            return true;
        }
        // Menus always open on page 1, and console senders were turned away above because a menu
        // needs a Player.
        plugin.getGuiRegistry().shopMenu().open(p, 1);
        return true;
    }

    private boolean handleSell(CommandSender sender) {
        if (!sender.hasPermission("epicspawner.sell")) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "no-permission"));
            return true;
        }
        if (!(sender instanceof Player p)) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "player-only"));
            return true;
        }
        plugin.getGuiRegistry().sellMenu().open(p, 1);
        return true;
    }

    private boolean handleLanguage(CommandSender sender, String[] args) {
        if (!sender.hasPermission("epicspawner.language")) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "no-permission"));
            return true;
        }
        if (!(sender instanceof Player p)) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "player-only"));
            return true;
        }
        // With no code given, or with a code that is not in the available list, the player gets
        // the list of codes and their language stays unchanged.
        if (args.length < 2) {
            p.sendMessage(plugin.getLanguageManager().tr(p, "language-list",
                    "langs", String.join(", ", plugin.getLanguageManager().getAvailableLanguages())));
            return true;
        }
        // Lowercased before the lookup, so /epicspawner language EN selects en when en is among
        // the available languages.
        String lang = args[1].toLowerCase(Locale.ROOT);
        if (!plugin.getLanguageManager().getAvailableLanguages().contains(lang)) {
            p.sendMessage(plugin.getLanguageManager().tr(p, "language-list",
                    "langs", String.join(", ", plugin.getLanguageManager().getAvailableLanguages())));
            return true;
        }
        // The choice is stored against the player's UUID before the confirmation is built, and the
        // player is passed to tr for that message.
        plugin.getLanguageManager().setPlayerLanguage(p.getUniqueId(), lang);
        p.sendMessage(plugin.getLanguageManager().tr(p, "language-changed", "lang", lang));
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("epicspawner.reload")) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "no-permission"));
            return true;
        }
        // The reload runs before the reply is built, so the message is translated from the freshly
        // loaded files. Players and the console get different keys.
        plugin.reload();
        if (sender instanceof Player) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) sender, "reload-success"));
        } else {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "reload-console"));
        }
        return true;
    }

    private boolean handleGive(CommandSender sender, String[] args) {
        if (!sender.hasPermission("epicspawner.give")) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "no-permission"));
            return true;
        }
        if (args.length < 3) {
            sender.sendMessage("§cUso: /epicspawner give <player> <type> [amount]");
            return true;
        }
        // getPlayerExact matches only an online player with exactly this name, so an offline or
        // misspelled target gets the give-failed reply.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "give-failed"));
            return true;
        }
        EntityType type;
        try {
            // valueOf throws for any name that is not an EntityType constant, and the broad catch
            // turns that into the invalid-type reply. For example, zombie becomes ZOMBIE and is
            // accepted.
            type = EntityType.valueOf(args[2].toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "invalid-type", "input", args[2]));
            return true;
        }
        // Defaults to one item when the fourth argument is omitted. A value such as 3.5 or abc is
        // rejected before anything is given.
        int amount = 1;
        if (args.length > 3) {
            try {
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException e) {
                sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "invalid-number", "input", args[3]));
                return true;
            }
        }
        // Each iteration adds one single spawner item, so an amount of zero or below adds nothing.
        // What a full inventory can't hold is dropped at the player's feet.
        for (int i = 0; i < amount; i++) {
            for (ItemStack left : target.getInventory().addItem(new ItemStack[]{SpawnerItemFactory.create(type, 1)}).values()) {
                target.getWorld().dropItemNaturally(target.getLocation(), left);
            }
        }
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "give-success",
                "amount", amount,
                "type", type.name(),
                "player", target.getName()));
        return true;
    }

    private boolean handleSetLimit(CommandSender sender, String[] args) {
        if (!sender.hasPermission("epicspawner.setlimit")) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "no-permission"));
            return true;
        }
        if (args.length < 3) {
            sender.sendMessage("§cUso: /epicspawner setlimit <player> <limit>");
            return true;
        }
        // Permitir setear límites de jugadores offline
        String name = args[1];
        // The limit is parsed before the player lookup and is not range-checked, so any int,
        // including zero or a negative value, reaches setPlayerLimit.
        int limit;
        try {
            limit = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "invalid-number", "input", args[2]));
            return true;
        }
        // Looking up by name can reach players who are offline. The name is accepted only if that
        // player is online or has joined before, and otherwise the give-failed message is reused.
        OfflinePlayer op = Bukkit.getOfflinePlayer(name);
        if (op == null || (!op.hasPlayedBefore() && !op.isOnline())) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "give-failed"));
            return true;
        }
        // The limit is stored against the player's UUID, not the typed name.
        plugin.getSpawnerManager().setPlayerLimit(op.getUniqueId(), limit);
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "setlimit-success",
                "player", op.getName(), "limit", limit));
        return true;
    }

    private boolean handleToggle(CommandSender sender) {
        if (!sender.hasPermission("epicspawner.toggle")) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "no-permission"));
            return true;
        }
        if (!(sender instanceof Player p)) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "player-only"));
            return true;
        }
        // Toggle del spawner justo debajo del jugador
        SpawnerStack s = plugin.getSpawnerManager().getAt(p.getLocation().getBlock().getRelative(BlockFace.DOWN));
        if (s == null) {
            p.sendMessage("§cNo hay ningún EpicSpawner en tu posición.");
            return true;
        }
        plugin.getSpawnerManager().toggle(s);
        // isEnabled is read after toggle, so the message reports the new state.
        p.sendMessage(plugin.getLanguageManager().tr(p, s.isEnabled() ? "toggle-on" : "toggle-off"));
        return true;
    }

    /**
     * There is no permission check, so any sender, including the console, can see these figures.
     */
    private boolean handleInfo(CommandSender sender) {
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "info-header"));
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "info-version",
                "version", plugin.getDescription().getVersion()));
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "info-spawners",
                "count", plugin.getSpawnerManager().getAll().size()));
        // Counts spawners whose isEnabled is true by streaming over getAll. The long count is cast
        // to int for the message.
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "info-spawner-active",
                "count", (int) plugin.getSpawnerManager().getAll().stream().filter(SpawnerStack::isEnabled).count()));
        // TPS and MSPT are shown with two decimals, so 19.987 shows as 19.99. String.format here
        // uses the default locale, so the decimal separator follows the server locale.
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "info-tps",
                "tps", String.format("%.2f", plugin.getPerformanceManager().getTps())));
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "info-mspt",
                "mspt", String.format("%.2f", plugin.getPerformanceManager().getMspt())));
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "info-entities",
                "count", plugin.getPerformanceManager().getTotalEntities()));
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "info-chunks",
                "count", plugin.getPerformanceManager().getTotalChunks()));
        return true;
    }

    private boolean handleStats(CommandSender sender) {
        if (!sender.hasPermission("epicspawner.admin")) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "no-permission"));
            return true;
        }
        // This fixed, untranslated text sits behind the admin permission. It shows the same
        // performance figures as info, plus total spawns and the debug flag.
        sender.sendMessage("§8§l==== §bEpicSpawner Stats §8§l====");
        sender.sendMessage("§7Total spawns: §b" + plugin.getSpawnerManager().getTotalSpawns());
        sender.sendMessage("§7TPS: §b" + String.format("%.2f", plugin.getPerformanceManager().getTps()));
        sender.sendMessage("§7MSPT: §b" + String.format("%.2f", plugin.getPerformanceManager().getMspt()));
        sender.sendMessage("§7Entidades: §b" + plugin.getPerformanceManager().getTotalEntities());
        sender.sendMessage("§7Chunks: §b" + plugin.getPerformanceManager().getTotalChunks());
        sender.sendMessage("§7Spawners cargados: §b" + plugin.getSpawnerManager().getAll().size());
        sender.sendMessage("§7Modo debug: §b" + (plugin.isDebug() ? "ON" : "OFF"));
        return true;
    }

    private boolean handleDebug(CommandSender sender, String[] args) {
        if (!sender.hasPermission("epicspawner.admin")) {
            sender.sendMessage(plugin.getLanguageManager().tr((Player) null, "no-permission"));
            return true;
        }
        if (args.length < 2) {
            sender.sendMessage("§7Uso: /epicspawner debug <on|off>");
            return true;
        }
        // Only on or true, in any case, enable debug, and any other word, including off or a typo,
        // disables it. The flag lasts until the next reload, which re-reads it from the config.
        boolean on = args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("true");
        plugin.setDebug(on);
        sender.sendMessage(plugin.getLanguageManager().tr((Player) null, on ? "debug-enabled" : "debug-disabled"));
        return true;
    }

    /**
     * Lists every subcommand as fixed text, whatever the sender is allowed to use.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§8§l==== §bEpicSpawner §8§l====");
        sender.sendMessage("§e/epicspawner shop §7- Abre la tienda");
        sender.sendMessage("§e/epicspawner sell §7- Vende tus spawners");
        sender.sendMessage("§e/epicspawner language <es|en> §7- Cambia idioma");
        sender.sendMessage("§e/epicspawner reload §7- Recarga configuración");
        sender.sendMessage("§e/epicspawner give <player> <type> [amount] §7- Da un spawner");
        sender.sendMessage("§e/epicspawner setlimit <player> <limit> §7- Límite por jugador");
        sender.sendMessage("§e/epicspawner toggle §7- Activa/desactiva el spawner");
        sender.sendMessage("§e/epicspawner info §7- Información del plugin");
        sender.sendMessage("§e/epicspawner stats §7- Estadísticas (admin)");
        sender.sendMessage("§e/epicspawner debug <on|off> §7- Modo debug (admin)");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggestions are returned whole, whatever the sender has typed so far and whatever their
        // permissions.
        if (args.length == 1) {
            return Arrays.asList("shop", "sell", "language", "reload", "give", "setlimit", "toggle", "info", "stats", "debug", "help");
        }
        if (args.length == 2) {
            switch (args[0].toLowerCase(Locale.ROOT)) {
                case "language":
                    // Copied into a new list, so the caller gets its own list rather than the set
                    // held by LanguageManager.
                    return new ArrayList<>(plugin.getLanguageManager().getAvailableLanguages());
                // Both give and setlimit suggest only online names, although setlimit also accepts
                // offline players who have joined before.
                case "give":
                    List<String> list = new ArrayList<>();
                    for (Player p : Bukkit.getOnlinePlayers()) list.add(p.getName());
                    return list;
                case "setlimit":
                    List<String> names = new ArrayList<>();
                    for (Player p : Bukkit.getOnlinePlayers()) names.add(p.getName());
                    return names;
                case "debug":
                    return Arrays.asList("on", "off");
            }
        }
        // Only spawnable living types are offered here, while handleGive itself accepts any
        // EntityType name.
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            List<String> types = new ArrayList<>();
            for (EntityType t : EntityType.values()) {
                if (t.isSpawnable() && t.isAlive()) types.add(t.name());
            }
            return types;
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
            // Common stack sizes only; handleGive accepts any integer.
            return Arrays.asList("1", "8", "16", "32", "64");
        }
        // An empty list rather than null, so Bukkit adds no default player-name completions at
        // other positions.
        return new ArrayList<>();
    }
}

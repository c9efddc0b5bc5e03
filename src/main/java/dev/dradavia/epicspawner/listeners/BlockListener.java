/*
 * Handles spawner blocks that players break and place. onBreak turns a broken spawner into spawner
 * items, one for each unit of its stored stack, and gives them to the breaker. onPlace writes the
 * mob type carried by a placed spawner item back into the block and registers the block with the
 * spawner manager. Breaking is checked first against the creative-break setting and then against
 * the silk-touch requirement, which hasBypass can override; safeGetHand and hasSilkTouch supply
 * the tool check. Vanilla drops and experience are suppressed, so the items come only from here,
 * and the stored stack record is removed after they are handed out.
 */
package dev.dradavia.epicspawner.listeners;

import dev.dradavia.epicspawner.EpicSpawner;
import dev.dradavia.epicspawner.models.SpawnerItemFactory;
import dev.dradavia.epicspawner.models.SpawnerStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class BlockListener implements Listener {

    private final EpicSpawner plugin;

    public BlockListener(EpicSpawner plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH priority with ignoreCancelled means a break that another handler already cancelled
     * produces no items here.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (block == null) return;
        if (block.getType() != Material.SPAWNER) return;

        Player p = event.getPlayer();
        if (p == null) return;

        // Creative support
        if (p.getGameMode() == GameMode.CREATIVE && !plugin.getConfigManager().isAllowCreativeBreak()) {
            p.sendMessage(plugin.getLanguageManager().tr(p, "drop-creative-disabled"));
            // Cancelling leaves the spawner standing, so nothing is given; creative players who
            // are allowed to break go on to the silk check below.
            event.setCancelled(true);
            return;
        }

        // Bypass: op or admin / silk touch bypass permission still gets the item
        boolean bypass = hasBypass(p);

        // Read the tool from the player's main hand
        ItemStack hand = safeGetHand(p);
        boolean hasSilk = hasSilkTouch(hand);

        // When silk is required, a player needs silk touch on the main-hand tool or a bypass;
        // otherwise the break is cancelled and the block stays, and the message is sent only when
        // that option is on.
        if (plugin.getConfigManager().isRequireSilkTouch() && !hasSilk && !bypass) {
            if (plugin.getConfigManager().isMessageOnNoSilk()) {
                p.sendMessage(plugin.getLanguageManager().tr(p, "drop-no-silk"));
            }
            event.setCancelled(true);
            return;
        }

        // Check type
        EntityType type = null;
        BlockState state = block.getState();
        if (state instanceof CreatureSpawner) {
            CreatureSpawner cs = (CreatureSpawner) state;
            type = cs.getSpawnedType();
        }
        // A spawner with no readable type, or a type that is not a spawnable living mob, returns
        // here before the event's drops are touched, so the break goes ahead with its normal
        // vanilla result.
        if (type == null) return;
        if (!type.isSpawnable() || !type.isAlive()) return;

        // Get stack from internal data, fallback to 1
        SpawnerStack s = plugin.getSpawnerManager().getAt(block);
        // A missing record counts as one spawner, and a stored stack of zero or less is raised to
        // 1; a stored stack of 3 yields three items.
        int stack = (s == null) ? 1 : Math.max(1, s.getStack());

        // We deliver dropped items to the player's inventory
        event.setExpToDrop(0);
        event.setDropItems(false);

        // Each item has amount 1, so a stack becomes separate items rather than one item carrying
        // that count.
        List<ItemStack> drops = new ArrayList<>(stack);
        for (int i = 0; i < stack; i++) {
            drops.add(SpawnerItemFactory.create(type, 1));
        }

        if (p.getGameMode() == GameMode.CREATIVE) {
            // give to inventory and ensure not dropped above; what doesn't fit drops at the block
            for (ItemStack drop : drops) {
                // addItem returns whatever did not fit, and each leftover is dropped at the block
                // centre.
                for (ItemStack left : p.getInventory().addItem(drop.clone()).values()) {
                    block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), left);
                }
            }
        } else {
            // if player inventory full, drop naturally as fallback
            for (ItemStack drop : drops) {
                // Only whether some slot is empty is checked before each item; once no slot is
                // empty, the remaining items drop at the block centre.
                if (p.getInventory().firstEmpty() != -1) {
                    p.getInventory().addItem(drop.clone());
                } else {
                    block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), drop);
                }
            }
        }

        // Remove stored data
        if (s != null) plugin.getSpawnerManager().removeStack(s);

        // messages & visuals
        if (bypass && !hasSilk) {
            // The bypass note goes to any bypass holder who broke the spawner without silk touch,
            // including when silk is not required.
            p.sendMessage(plugin.getLanguageManager().tr(p, "drop-bypass"));
        }
        p.sendMessage(plugin.getLanguageManager().tr(p, "drop-success",
                "type", type.name(),
                "stack", stack
        ));
    }

    /**
     * MONITOR priority with ignoreCancelled means this reacts only to placements that stand, and
     * it changes nothing on the event itself.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        Block placed = event.getBlock();
        if (placed == null) return;
        if (placed.getType() != Material.SPAWNER) return;

        Player p = event.getPlayer();
        if (p == null) return;

        // The event's item is the one placed, from either hand.
        ItemStack hand = event.getItemInHand();
        // Only spawner items whose block state holds a living, spawnable type go on; any other
        // spawner is left to vanilla.
        if (!SpawnerItemFactory.isEpicSpawner(hand)) return;

        EntityType type = SpawnerItemFactory.readType(hand);
        if (type == null) return;

        // The work runs in a scheduled task on a later tick, so the block is checked again before
        // its state is changed.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (placed.getType() == Material.SPAWNER) {
                BlockState state = placed.getState();
                if (state instanceof CreatureSpawner) {
                    CreatureSpawner cs = (CreatureSpawner) state;
                    // The type is written and the state updated only when it differs from the
                    // item's type.
                    if (cs.getSpawnedType() != type) {
                        cs.setSpawnedType(type);
                        cs.update();
                    }
                }
            }
            // Registration happens whether or not the block is still a spawner, and the stack is
            // always 1.
            plugin.getSpawnerManager().onSpawnerPlaced(placed, p, 1);
        });
    }

    /**
     * Op status or either of the two permissions grants the bypass; a null player has none.
     */
    private boolean hasBypass(Player p) {
        if (p == null) return false;
        if (p.isOp()) return true;
        if (p.hasPermission("epicspawner.admin")) return true;
        if (p.hasPermission("epicspawner.bypass.silktouch")) return true;
        return false;
    }

    /**
     * If the main-hand call throws anything, the single-hand getter is used instead.
     */
    private ItemStack safeGetHand(Player p) {
        try {
            return p.getInventory().getItemInMainHand();
        } catch (Throwable t) {
            return p.getItemInHand();
        }
    }

    /**
     * Returns true when any enchantment key, upper-cased, contains SILK; for example silk_touch
     * becomes SILK_TOUCH. If the loop finds no match or throws, containsEnchantment is tried, and
     * a throw there gives false.
     */
    private boolean hasSilkTouch(ItemStack hand) {
        if (hand == null) return false;
        if (hand.getType() == Material.AIR) return false;

        // Modern detection: iterate enchant map and check namespaced key string
        try {
            Map<Enchantment, Integer> enchMap = hand.getEnchantments();
            for (Enchantment e : enchMap.keySet()) {
                NamespacedKey k = e.getKey();
                if (k != null) {
                    String key = k.getKey().toUpperCase();
                    if (key.contains("SILK")) return true;
                }
            }
        } catch (Throwable ignored) {
        }

        // fallback: check constant if exists
        try {
            return hand.containsEnchantment(Enchantment.SILK_TOUCH);
        } catch (Throwable ignored) {
            return false;
        }
    }
}

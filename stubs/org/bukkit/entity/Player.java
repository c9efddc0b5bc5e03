// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/** A joined player. Messages and sounds it receives are kept so they can be read back. */
public class Player extends HumanEntity implements OfflinePlayer, CommandSender {

    private final String name;
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView view;
    private boolean op, online, playedBefore;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public String getName() { return name; }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }

    /** Going offline marks the player as seen before. */
    public void setOnline(boolean online) {
        if (this.online && !online) playedBefore = true;
        this.online = online;
    }

    @Override public void sendMessage(String message) { messages.add(message); }
    public List<String> getMessages() { return messages; }
    public void playSound(Location at, Sound sound, float volume, float pitch) { sounds.add(sound); }
    public List<Sound> getSounds() { return sounds; }

    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }

    /** An op holds every permission; others hold what was granted, else the plugin.yml default. */
    @Override
    public boolean hasPermission(String perm) {
        if (op) return true;
        Boolean granted = permissions.get(perm);
        return granted != null ? granted : Bukkit.getPluginManager().getPermissionDefault(perm);
    }

    public void addAttachment(Plugin plugin, String perm, boolean value) { permissions.put(perm, value); }

    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public PlayerInventory getInventory() { return inventory; }
    @Deprecated public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }

    // -- Inventory views ---------------------------------------------------------

    public InventoryView getOpenInventory() { return view; }

    /** The view already open is closed first, with its InventoryCloseEvent, as the server does. */
    public InventoryView openInventory(Inventory top) {
        if (view != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view = new InventoryView(this, top);
        return view;
    }

    public void closeInventory() {
        if (view == null) return;
        InventoryView old = view;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(old));
        if (view == old) view = null;
    }

    /**
     * A click on raw slot: the top inventory's slots come first, then this player's own. With no
     * menu open only the player's own inventory is there. Unless cancelled, an item clicked in the
     * top inventory moves into the player's inventory.
     */
    public InventoryClickEvent click(int rawSlot, ClickType type) {
        InventoryView v = view != null ? view : new InventoryView(this, new Inventory(0, "Crafting"));
        InventoryClickEvent event = new InventoryClickEvent(v, rawSlot, type);
        Bukkit.getPluginManager().callEvent(event);
        Inventory top = v.getTopInventory();
        if (!event.isCancelled() && rawSlot < top.getSize() && top.getItem(rawSlot) != null) {
            inventory.addItem(top.getItem(rawSlot));
            top.setItem(rawSlot, null);
        }
        return event;
    }

    // -- Blocks ------------------------------------------------------------------

    /** Places the block in the main hand at target; a cancelled place is undone, else one item is used. */
    public BlockPlaceEvent placeBlock(Block target) {
        ItemStack hand = inventory.getItemInMainHand();
        Material replaced = target.getType();
        target.setType(hand.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(target, hand.clone(), this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            target.setType(replaced);
        } else {
            hand.setAmount(hand.getAmount() - 1);
            inventory.setItemInMainHand(hand.getAmount() > 0 ? hand : null);
        }
        return event;
    }

    /** Breaks target unless the BlockBreakEvent is cancelled; the block becomes air. */
    public BlockBreakEvent breakBlock(Block target) {
        BlockBreakEvent event = new BlockBreakEvent(target, this);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) target.setType(Material.AIR);
        return event;
    }
}

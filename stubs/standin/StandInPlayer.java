// Stand-in for a player on the stand-in server (see StandInServer), with the player's inventory: what the player
// is told is printed as "[Name] text".
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player, PlayerInventory {

	private final StandInServer server;
	private final String name;
	private final boolean op;
	private final Collection<String> permissions;
	private ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor = new ItemStack[4]; // boots, leggings, chestplate, helmet
	private GameMode gameMode = GameMode.SURVIVAL;
	Player killer;

	StandInPlayer(StandInServer server, String name, boolean op, Collection<String> permissions) {
		this.server = server;
		this.name = name;
		this.op = op;
		this.permissions = permissions;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + ChatColor.stripColor(message));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	@Override
	public Player getKiller() {
		return killer;
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void setGameMode(GameMode mode) {
		this.gameMode = mode;
	}

	@Override
	public PlayerInventory getInventory() {
		return this;
	}

	@Override
	public ItemStack getItemInHand() {
		// Slot 0 always counts as the hand here, where Bukkit uses the selected hotbar slot.
		return isEmpty(contents[0]) ? new ItemStack(Material.AIR) : contents[0];
	}

	void setItemInHand(ItemStack item) {
		contents[0] = item;
	}

	@Override
	public ItemStack[] getContents() {
		return contents.clone();
	}

	@Override
	public void setContents(ItemStack[] items) {
		// A longer array is cut to 36 slots here, where Bukkit rejects it.
		contents = Arrays.copyOf(items, 36);
	}

	@Override
	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	@Override
	public void setArmorContents(ItemStack[] items) {
		armor = Arrays.copyOf(items, 4);
	}

	/** Puts each item into the first empty slot; hands back those that found none, by their index. */
	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftOver = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int slot = 0;
			// Bukkit first tops up matching stacks and splits by the stack limit; here each item
			// takes a whole empty slot, so amounts are never merged.
			while (slot < contents.length && !isEmpty(contents[slot])) {
				slot++;
			}
			if (slot < contents.length) {
				contents[slot] = items[i];
			} else {
				leftOver.put(i, items[i]);
			}
		}
		return leftOver;
	}

	@Override
	public void clear() {
		Arrays.fill(contents, null);
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		armor[3] = helmet;
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		armor[2] = chestplate;
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		armor[1] = leggings;
	}

	@Override
	public void setBoots(ItemStack boots) {
		armor[0] = boots;
	}

	/** The items that are not empty, in slot order, the inventory's first or the armour's. */
	List<ItemStack> items(boolean ofArmor) {
		List<ItemStack> items = new ArrayList<ItemStack>();
		for (ItemStack item : ofArmor ? armor : contents) {
			if (!isEmpty(item)) {
				items.add(item);
			}
		}
		return items;
	}

	private static boolean isEmpty(ItemStack item) {
		return item == null || item.getType() == Material.AIR;
	}
}

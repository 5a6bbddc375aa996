/*
 * Handles the /duty and /guards commands for players. /duty toggles a guard on or off duty. Going
 * on duty saves the player's inventory and armor into the custom config, adds their name to the
 * plugin's shared duty list and to the playersonduty entry, and then replaces their items with an
 * enchanted kit built from main config values. Going off duty removes the name, wipes the
 * inventory and restores the saved items. Which way /duty goes is read from the stored
 * playersonduty text rather than the in-memory list, so each branch writes both before saving.
 * /guards broadcasts the duty list, which the event listeners also read.
 */
package renvovel.Guard;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Commands implements CommandExecutor {

	/**
	 * Source of both config files, the custom save call and the duty list; assigned once in the
	 * constructor.
	 */
	private final Main plugin;

	public Commands(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Numeric material ids through Material.getMaterial(int) are deprecated in Bukkit, hence the
	 * suppression. Returning false for non-players, missing permissions or other command names
	 * makes Bukkit show the command's usage text; true means the command was handled.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (!(sender instanceof Player)) {
			return false;
		}

		Player player = (Player) sender;

		PlayerInventory pi = player.getInventory();

		// The kit is built on every call, including off-duty and /guards calls that never use it,
		// and the armor pieces come from numeric item ids in the config.
		ItemStack chelm = new ItemStack(
				Material.getMaterial(this.plugin.getConfig().getInt(
						"helmet-id")), 1);
		ItemStack cchest = new ItemStack(
				Material.getMaterial(this.plugin.getConfig().getInt(
						"chestplate-id")), 1);
		ItemStack cpants = new ItemStack(
				Material.getMaterial(this.plugin.getConfig().getInt(
						"leggings-id")), 1);
		ItemStack cboots = new ItemStack(Material.getMaterial(this.plugin
				.getConfig().getInt("boots-id")), 1);
		ItemStack stick = new ItemStack(Material.STICK, 1);
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
		// Data value 1 makes these enchanted golden apples; the stack size comes from the
		// godapples setting.
		ItemStack enchantapple = new ItemStack(Material.GOLDEN_APPLE, this.plugin.getConfig().getInt("godapples"), (short) 1);
		ItemStack porkchop = new ItemStack(Material.GRILLED_PORK, this.plugin.getConfig().getInt("cookedporkchop"));
		ItemStack bow = new ItemStack(Material.BOW,1);
		// One arrow is enough because the bow gets Infinity below, which needs a single arrow in
		// the inventory to shoot.
		ItemStack arrow = new ItemStack(Material.ARROW, 1);

		// addUnsafeEnchantment skips level and item-type checks, so config levels above the
		// vanilla maximums, such as Sharpness 10, are applied as given.
		sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, this.plugin.getConfig().getInt("swordsharpness"));
		sword.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, this.plugin.getConfig().getInt("swordfire"));
		chelm.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, this.plugin.getConfig().getInt("protection"));
		cchest.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, this.plugin.getConfig().getInt("protection"));
		cpants.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, this.plugin.getConfig().getInt("protection"));
		cboots.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, this.plugin.getConfig().getInt("protection"));
		chelm.addUnsafeEnchantment(Enchantment.DURABILITY, this.plugin.getConfig().getInt("unbreaking"));
		cchest.addUnsafeEnchantment(Enchantment.DURABILITY, this.plugin.getConfig().getInt("unbreaking"));
		cpants.addUnsafeEnchantment(Enchantment.DURABILITY, this.plugin.getConfig().getInt("unbreaking"));
		cboots.addUnsafeEnchantment(Enchantment.DURABILITY, this.plugin.getConfig().getInt("unbreaking"));
		stick.addUnsafeEnchantment(Enchantment.KNOCKBACK, this.plugin.getConfig().getInt("stickknockback"));
		bow.addUnsafeEnchantment(Enchantment.ARROW_INFINITE, 1);
		bow.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, this.plugin.getConfig().getInt("bowpower"));
		bow.addUnsafeEnchantment(Enchantment.ARROW_FIRE, this.plugin.getConfig().getInt("bowfire"));
		bow.addUnsafeEnchantment(Enchantment.ARROW_KNOCKBACK, this.plugin.getConfig().getInt("bowknockback"));

		if ((sender instanceof Player)) {
			if ((sender.hasPermission("prisonguard.guard"))
					&& (cmd.getName().equalsIgnoreCase("duty"))) {
				// Brackets and spaces are stripped from the stored text and the rest is split on
				// commas, so a value printed as [[Alex, Sam]] yields Alex and Sam; names must
				// match exactly, case included.
				boolean onDuty = Arrays.asList(this.plugin.getCustomConfig().getString("playersonduty")
						.replaceAll("[\\[\\] ]", "").split(",")).contains(player.getName());
				if (!onDuty) {

					// set data to what their inventory was before the player
					// goes on duty
					this.plugin.getCustomConfig().set(player.getName() + ".inventory",
							player.getInventory().getContents());
					this.plugin.getCustomConfig().set(player.getName() + ".armor",
							player.getInventory().getArmorContents());

					// Only the way onto duty sets a game mode; the off-duty branch leaves the mode
					// as it is.
					player.setGameMode(GameMode.SURVIVAL);

					// The in-memory list is updated first and then written to playersonduty, so
					// the next /duty from this player reads them as on duty.
					this.plugin.duty.add(sender.getName());
					this.plugin.getCustomConfig().set("playersonduty",
							Arrays.asList(this.plugin.duty));

					// One write persists both the saved items and the new duty entry.
					plugin.saveCustomConfig();

					// clears the players inventory and gives the items

					pi.clear();
					pi.setHelmet(new ItemStack(Material.AIR));
					pi.setLeggings(new ItemStack(Material.AIR));
					pi.setChestplate(new ItemStack(Material.AIR));
					pi.setBoots(new ItemStack(Material.AIR));
					// addItem fills the first free slots, so after a clear the items land in this
					// order starting at the first hotbar slot.
					pi.addItem(sword);
					pi.addItem(bow);
					pi.addItem(stick);
					pi.addItem(enchantapple);
					pi.addItem(porkchop);
					pi.setHelmet(chelm);
					pi.setChestplate(cchest);
					pi.setLeggings(cpants);
					pi.setBoots(cboots);
					pi.addItem(arrow);

					// Both announcements go to every online player, each starting with the prefix
					// from the main config.
					Bukkit.getServer().broadcastMessage(
							ChatColor.DARK_PURPLE
									+ this.plugin.getConfig().getString(
											"prefix")
							+ ChatColor.RED + sender.getName()
							+ " is now on duty!");
					Bukkit.getServer().broadcastMessage(
							ChatColor.DARK_PURPLE
									+ this.plugin.getConfig().getString(
											"prefix")
							+ ChatColor.RED
							+ "To list all guards currently on duty type /guards");

				} else {
					// The player leaves the duty list and the stored text before any restore, so
					// they count as off duty even if no saved items are found below.
					this.plugin.duty.remove(sender.getName());
					this.plugin.getCustomConfig().set("playersonduty",
							Arrays.asList(this.plugin.duty));
					plugin.saveCustomConfig();
					// The kit and its armor are wiped before restoring so no guard items remain.
					pi.clear();
					pi.setHelmet(new ItemStack(Material.AIR));
					pi.setLeggings(new ItemStack(Material.AIR));
					pi.setChestplate(new ItemStack(Material.AIR));
					pi.setBoots(new ItemStack(Material.AIR));

					// return the object with the relative data
					Object savedInventory = this.plugin.getCustomConfig().get(
							player.getName() + ".inventory");
					Object savedArmor = this.plugin.getCustomConfig().get(
							player.getName() + ".armor");

					// check if the object is null
					if (savedInventory == null || savedArmor == null) {
						return true;
					}

					ItemStack[] inventory = null;

					ItemStack[] armor = null;

					// check if the object is an instance of ItemStack[] or
					// List
					if (savedInventory instanceof ItemStack[]) {
						inventory = (ItemStack[]) savedInventory;
					} else if (savedInventory instanceof List) {
						List lista = (List) savedInventory;
						inventory = (ItemStack[]) lista
								.toArray(new ItemStack[0]);
					}
					// check if the object is an instance of ItemStack[] or List
					if (savedArmor instanceof ItemStack[]) {
						armor = (ItemStack[]) savedArmor;
					} else if (savedArmor instanceof List) {
						List listb = (List) savedArmor;
						armor = (ItemStack[]) listb.toArray(new ItemStack[0]);
					}

					// set the players inventory and armor
					player.getInventory().setContents(inventory);
					player.getInventory().setArmorContents(armor);

					Bukkit.getServer().broadcastMessage(
							ChatColor.DARK_PURPLE
									+ this.plugin.getConfig().getString(
											"prefix")
							+ ChatColor.RED + sender.getName()
							+ " is now off duty!");
					Bukkit.getServer().broadcastMessage(
							ChatColor.DARK_PURPLE
									+ this.plugin.getConfig().getString(
											"prefix")
							+ ChatColor.RED
							+ "To list all guards currently on duty type /guards");
					return true;
				}
				return true;

			} else if ((sender.hasPermission("prisonguard.list"))
					&& (cmd.getName().equalsIgnoreCase("guards"))) {
				// The list goes to everyone, not only the sender, and toString prints it in
				// bracketed, comma-separated form.
				Bukkit.getServer().broadcastMessage(
						ChatColor.DARK_PURPLE
								+ this.plugin.getConfig().getString(
										"prefix")
						+ ChatColor.RED
						+ " Guards currently on duty: "
						+ this.plugin.duty.toString());
				return true;
			}
		}
		return false;
	}

}

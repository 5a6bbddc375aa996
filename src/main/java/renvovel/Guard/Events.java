/*
 * Bukkit event listeners enforce guard rules for players whose names are in the plugin's shared
 * duty list, which the duty command fills and empties. While on duty a player cannot click
 * inventory slots, drop items or run a set of blocked commands. Guards cannot melee each other and
 * are told who hit them. Their drops can be withheld on death, and they get a fresh kit on
 * respawn. Killing a guard can pay the killer through a Vault economy held in a static field. Join
 * handlers greet every player and send operators an update notice.
 */
package renvovel.Guard;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Events implements Listener{

	private final Main plugin;
	/**
	 * The Vault economy used for kill rewards is only read here. It must be assigned before
	 * economy-support is turned on, because playerDeathEco calls it without checking for null.
	 */
	public static Economy econ = null;

	public Events(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Runs for every joining player, whatever their duty state or permissions.
	 */
	@EventHandler
	public void onPlayerLogin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		player.sendMessage(ChatColor.DARK_PURPLE
				+ this.plugin.getConfig().getString("prefix")
				+ ChatColor.GOLD + "Running PrisonGuard Plugin Developed by ExampleDev");
	}
	
	//no inventory clicks on duty
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		
		// Cancelling every click covers the player's own inventory and any opened container alike,
		// so kit items stay where they are.
		Player player = (Player) event.getWhoClicked();
		
		if (this.plugin.duty.contains(player.getName())) {
			event.setCancelled(true);
		}
		
	}
	
	@EventHandler
	public void onPlayerDeathEvent(PlayerDeathEvent event) {

		Player player = event.getEntity();
		if ((event.getEntity() instanceof Player)) {
			// Drops are removed only when drop-items-on-death is false and the dead player is on
			// duty; everyone else drops items normally.
			if ((!this.plugin.getConfig().getBoolean("drop-items-on-death")) && (this.plugin.duty.contains(player.getName()))) {
				event.getDrops().clear();
			}
		}
	}
	
	/**
	 * This handler is separate from onPlayerDeathEvent; both run on every death, independently of
	 * each other.
	 */
	@EventHandler
	public void playerDeathEco(PlayerDeathEvent event) {
		
		Player player = event.getEntity();
		Player killer = event.getEntity().getKiller();
		
		if (this.plugin.getConfig().getBoolean("economy-support"))
		{
			// A reward needs a player killer; deaths from mobs, falls or other causes leave
			// getKiller() null and pay nothing.
			if (this.plugin.duty.contains(player.getName()) && killer != null)
			{
				// The integer config amount is widened to a double, so a money-given-on-death of
				// 50 deposits 50.0, shown to the killer through econ.format.
				EconomyResponse r = econ.depositPlayer(killer.getName(), this.plugin.getConfig().getInt("money-given-on-death"));
		        if(r.transactionSuccess())
		        {
		        	killer.sendMessage(ChatColor.DARK_PURPLE + this.plugin.getConfig().getString("prefix") + ChatColor.GOLD + String.format("You have just killed a guard! For doing so you have been rewarded %s", 
		        		econ.format(r.amount)));
		        }
		        // Any unsuccessful deposit gets a generic error message instead of the reward
		        // text.
		        if(!r.transactionSuccess())
		        {
		        	killer.sendMessage(ChatColor.DARK_PURPLE + this.plugin.getConfig().getString("prefix") + ChatColor.DARK_RED + "Error! Report this to an admin!");
		        }
			}	
		}
		
	}
	
	//guards on duty cannot hurt each other
	@EventHandler
	public void noDamager(EntityDamageByEntityEvent event) {
		// Only direct player-on-player hits pass this check; for a bow shot the damager is the
		// arrow entity, so those hits are not cancelled here.
		if ((event.getEntity() instanceof Player) && (event.getDamager() instanceof Player)) {
			Player player = (Player) event.getEntity();
			Player damager = (Player) event.getDamager();

			if ((this.plugin.duty.contains(player.getName())) && (this.plugin.duty.contains(damager.getName()))) {
				event.setCancelled(true);
			}
		}
	}
	
	//tell the guard who hit them
	@EventHandler
	public void onHit(EntityDamageByEntityEvent event) {
		// Hits are reported whether or not noDamager cancelled them, since this handler neither
		// checks cancellation nor sets ignoreCancelled; a guard struck by another guard is still
		// told.
		if (!(event.getEntity() instanceof Player)) {
			return;
		}

		if (!(event.getDamager() instanceof Player)) {
			return;
		}

		Player player = (Player) event.getEntity();
		Player damager = (Player) event.getDamager();
		if (!this.plugin.getConfig().getBoolean("tell-guard-who-hit")) {
			return;
		}

		if (this.plugin.duty.contains(player.getName())) {
			// The item type is printed by its enum name, so a bare-handed punch reads like "Sam
			// has hit you with AIR!".
			player.sendMessage(ChatColor.DARK_RED + damager.getName()
					+ ChatColor.DARK_BLUE
					+ " has hit you with " + ChatColor.DARK_RED
					+ damager.getItemInHand().getType() + ChatColor.DARK_BLUE + "!");
		}
	}

	//no item dropping
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerDropItem(PlayerDropItemEvent event) {
		// LOWEST priority runs this before other listeners, so later plugins already see the drop
		// as cancelled.
		Player player = event.getPlayer();
		if (this.plugin.duty.contains(player.getName())) {
			event.setCancelled(true);
		}
	}
	
	//commands they cannot use while on duty
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCmd(PlayerCommandPreprocessEvent e) {
		// HIGHEST priority runs this after the lower priorities, so handlers at those levels
		// cannot undo the cancellation.
		Player player = e.getPlayer();

		// Each check is a case-sensitive startsWith on the whole message, so arguments are
		// ignored. One message can match several prefixes, and each match sends its own message
		// while the cancel simply repeats.
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/auc"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to auction items while you are on duty!");
		}

		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/give"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to give items while you are on duty!");
		}

		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/i"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to give yourself items while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/invsee"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to view players inventories while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/auc"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to auction items while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/hat"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to wear a hat while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/reload"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to reload while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/home"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to go home while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/plot"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to use plots while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/clear"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to clear inventories while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/gm"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to change gamemode while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/gamemode"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to change gamemode while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/op"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to OP players while you are on duty!");
		}
		
		if ((this.plugin.duty.contains(player.getName())) && (e.getMessage().startsWith("/kill"))) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not allowed to use that command while you are on duty!");
		}
	}

	//update message
  @EventHandler
  public void onJoin(PlayerJoinEvent event) {    
    Player player = event.getPlayer();

    // UPDATE, NEWVERSION and LINK are static fields on Main; the notice goes only to operators,
    // and only while UPDATE is true.
    if (player.isOp() && Main.UPDATE) {
      player.sendMessage(ChatColor.GREEN + "Version " + Main.NEWVERSION + " of PrisonGuard is up for download!");
      player.sendMessage(ChatColor.GREEN + Main.LINK + " to view the changelog and download!");
    }
  }
	
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event){
		Player player = event.getPlayer();
		// Duty status survives death because the list is not changed, so the kit is rebuilt from
		// the current config on every respawn. Items are added to whatever the inventory already
		// holds, and the armor slots are overwritten.
		if (this.plugin.duty.contains(player.getName())){
			PlayerInventory pi = player.getInventory();
			
			// This is the same kit the duty command builds, with the same numeric armor ids and
			// unsafe enchantment levels, so a change to one copy needs a matching change in the
			// other.
			ItemStack helm = new ItemStack(Material.getMaterial(this.plugin.getConfig().getInt("helmet-id")), 1);
			ItemStack chest = new ItemStack(Material.getMaterial(this.plugin.getConfig().getInt("chestplate-id")), 1);
			ItemStack pants = new ItemStack(Material.getMaterial(this.plugin.getConfig().getInt("leggings-id")), 1);
			ItemStack boots = new ItemStack(Material.getMaterial(this.plugin.getConfig().getInt("boots-id")), 1);
			ItemStack stick = new ItemStack(Material.STICK, 1);
			ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
			// Data value 1 marks the enchanted golden apple.
			ItemStack godapple = new ItemStack(Material.GOLDEN_APPLE, this.plugin.getConfig().getInt("godapples"), (short) 1);
			ItemStack porkchop = new ItemStack(Material.GRILLED_PORK, this.plugin.getConfig().getInt("cookedporkchop"));
			ItemStack bow = new ItemStack(Material.BOW,1);
			ItemStack arrow = new ItemStack(Material.ARROW, 1);
	
			sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, this.plugin.getConfig().getInt("swordsharpness"));
			sword.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, this.plugin.getConfig().getInt("swordfire"));
			helm.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, this.plugin.getConfig().getInt("protection"));
			chest.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, this.plugin.getConfig().getInt("protection"));
			pants.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, this.plugin.getConfig().getInt("protection"));
			boots.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, this.plugin.getConfig().getInt("protection"));
			helm.addUnsafeEnchantment(Enchantment.DURABILITY, this.plugin.getConfig().getInt("unbreaking"));
			chest.addUnsafeEnchantment(Enchantment.DURABILITY, this.plugin.getConfig().getInt("unbreaking"));
			pants.addUnsafeEnchantment(Enchantment.DURABILITY, this.plugin.getConfig().getInt("unbreaking"));
			boots.addUnsafeEnchantment(Enchantment.DURABILITY, this.plugin.getConfig().getInt("unbreaking"));
			stick.addUnsafeEnchantment(Enchantment.KNOCKBACK, this.plugin.getConfig().getInt("stickknockback"));
			bow.addUnsafeEnchantment(Enchantment.ARROW_INFINITE, 1);
			bow.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, this.plugin.getConfig().getInt("bowpower"));
			bow.addUnsafeEnchantment(Enchantment.ARROW_FIRE, this.plugin.getConfig().getInt("bowfire"));
			bow.addUnsafeEnchantment(Enchantment.ARROW_KNOCKBACK, this.plugin.getConfig().getInt("bowknockback"));
	
			pi.addItem(sword);
			pi.addItem(bow);
			pi.addItem(stick);
			pi.addItem(godapple);
			pi.addItem(porkchop);
			pi.setHelmet(helm);
			pi.setChestplate(chest);
			pi.setLeggings(pants);
			pi.setBoots(boots);
			// One arrow is enough for the Infinity bow to fire.
			pi.addItem(arrow);
		}
	}
}

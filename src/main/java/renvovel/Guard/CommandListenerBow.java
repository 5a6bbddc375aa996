/*
 * Runs /bow for senders with the bow permission held in Main, or operators, against exactly one
 * online player. That player is told to give up their bow, and the sender is told to jail or kill
 * them on refusal. Online players with prisonguard.see or op hear of the request.
 */
package renvovel.Guard;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandListenerBow implements CommandExecutor {

	private Main plugin;

	public CommandListenerBow(Main instance) {
		this.plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd,

	String commandLabel, String[] args) {
		String command = cmd.getName();
		// The command-name test sees the registered name, not the alias typed, and either the
		// permission or op status grants access.
		if (((command.equalsIgnoreCase("bow")) && (sender.hasPermission(this.plugin.contrabandAskBow)))||((command.equalsIgnoreCase("bow")) && (sender.isOp()))) {
		if (args.length == 0) {
			sender.sendMessage(ChatColor.DARK_RED + "Error: Too few arguments, use /bow <player>");
		} else if (args.length != 1 || sender.getServer().getPlayer(args[0]) == null) {
			// Shown for an unknown name and also for two or more arguments, since both fail the
			// same test.
			sender.sendMessage(ChatColor.RED + "Error:" + ChatColor.DARK_RED
					+ " Player not found.");

			// No other branch returns true; the rest reach the final return false, which Bukkit
			// counts as a failed command.
			return true;
		} else {
		Player p = sender.getServer().getPlayer(args[0]);
		p.sendMessage(ChatColor.WHITE
				+ "["
				+ ChatColor.GOLD
				+ "PrisonGuard"
				+ ChatColor.WHITE
				+ "] "
				+ ChatColor.DARK_RED
				+ sender.getName()
				+ ChatColor.WHITE
				+ " has asked for your bow please hand it over or you will be jailed or killed, "
				+ p.getDisplayName());
		sender.sendMessage(ChatColor.WHITE
				+ "["
				+ ChatColor.GOLD
				+ "PrisonGuard"
				+ ChatColor.WHITE
				+ "] "
				+ ChatColor.WHITE
				+ "If "
				+ ChatColor.DARK_RED
				+ p.getDisplayName()
				+ ChatColor.WHITE
				+ " does not hand over the contraband item, jail or kill them.");


		for (Player p2 : Bukkit.getOnlinePlayers())
	      if ((p2.hasPermission("prisonguard.see")) || (p2.isOp())) {
	    	  // != on the two names is a reference test, so the sender is left out only when the
	    	  // same String object comes back.
	    	  if(p2.getName() != sender.getName()){
	        p2.sendMessage(ChatColor.WHITE + "["+ ChatColor.GOLD + "PrisonGuard"+ ChatColor.WHITE + "] " + ChatColor.DARK_AQUA + sender.getName() + ChatColor.WHITE + " has asked for " + ChatColor.DARK_RED + p.getName() + ChatColor.DARK_RED + "'s" + ChatColor.WHITE + " bow!");
	      }
		
		
	} 
		}
	}else {
		sender.sendMessage(ChatColor.DARK_RED + "You do not have have access to that command!");
	} return false;
  }
}

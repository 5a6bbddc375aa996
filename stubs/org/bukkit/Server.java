// Stand-in for the Bukkit API (not served by any registry reached here): only what PrisonGuard calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {

	int broadcastMessage(String message);

	Player getPlayer(String name);

	Collection<? extends Player> getOnlinePlayers();

	PluginManager getPluginManager();

	ServicesManager getServicesManager();
}

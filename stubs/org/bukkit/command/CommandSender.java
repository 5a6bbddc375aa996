// Stand-in for the Bukkit API (not served by any registry reached here): only what PrisonGuard calls.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {

	void sendMessage(String message);

	String getName();

	Server getServer();

	boolean isOp();

	boolean hasPermission(String name);
}

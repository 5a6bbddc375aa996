// Stand-in for the Bukkit API (not served by any registry reached here): only what PrisonGuard calls.
package org.bukkit;

public enum GameMode {
	/**
	 * Bukkit has more modes than these two.
	 */
	SURVIVAL, CREATIVE
}

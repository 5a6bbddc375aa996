// Stand-in for the Vault API (not served by any registry reached here): only what PrisonGuard calls.
package net.milkbowl.vault.economy;

public interface Economy {

	EconomyResponse depositPlayer(String playerName, double amount);

	String format(double amount);
}

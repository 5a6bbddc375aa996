// Stand-in for the Bukkit API (not served by any registry reached here): the enchantments PrisonGuard gives.
package org.bukkit.enchantments;

public enum Enchantment {
	PROTECTION_ENVIRONMENTAL, DURABILITY, DAMAGE_ALL, FIRE_ASPECT, KNOCKBACK, ARROW_DAMAGE, ARROW_FIRE, ARROW_KNOCKBACK,
	ARROW_INFINITE
}

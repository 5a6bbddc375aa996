// Stand-in for the Bukkit API (not served by any registry reached here): the materials PrisonGuard and its
// config.yml name, with their numeric item ids.
package org.bukkit;

public enum Material {
	AIR(0), BOW(261), ARROW(262), DIAMOND_SWORD(276), STICK(280), DIAMOND_HELMET(310), DIAMOND_CHESTPLATE(311),
	DIAMOND_LEGGINGS(312), DIAMOND_BOOTS(313), GRILLED_PORK(320), GOLDEN_APPLE(322);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}

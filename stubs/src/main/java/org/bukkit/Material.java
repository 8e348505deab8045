// Stand-in for the host API's materials: the ones the plug-in and its defaults use, with their numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), WATER(8), STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11), WEB(30), GOLD_BLOCK(41), FIRE(51),
	DIAMOND_BLOCK(57), IRON_PLATE(148), DIAMOND(264), MAGMA_CREAM(378), EMPTY_MAP(395);

	private final int id;

	Material(int id) { this.id = id; }

	public int getId() { return id; }

	public static Material getMaterial(int id) {
		for (Material m : values()) if (m.id == id) return m;
		return null;
	}
}

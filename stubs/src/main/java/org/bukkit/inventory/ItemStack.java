// Stand-in for the host API's item stack: a numeric type id and its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final int type;
	private ItemMeta meta;

	public ItemStack(Material type) { this(type.getId()); }

	public ItemStack(int type) { this.type = type; }

	public ItemStack(int type, int amount, short damage) { this(type); }

	public Material getType() { return Material.getMaterial(type); }

	public int getTypeId() { return type; }

	// A copy, as the host gives; AIR has none.
	public ItemMeta getItemMeta() { return type == 0 ? null : meta == null ? new ItemMeta() : meta.clone(); }

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}
}

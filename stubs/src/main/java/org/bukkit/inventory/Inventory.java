// Stand-in for the host API's inventory: a titled row of slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
	private final String name;
	private final ItemStack[] items;

	public Inventory(String name, int size) {
		this.name = name;
		items = new ItemStack[size];
	}

	public String getName() { return name; }

	public int getSize() { return items.length; }

	public ItemStack getItem(int slot) { return items[slot]; }

	public void setItem(int slot, ItemStack item) { items[slot] = item == null || item.getTypeId() == 0 ? null : item; }

	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < add.length; i++) {
			// Unlike Bukkit, nothing stacks: each item takes the first empty slot.
			int slot = Arrays.asList(items).indexOf(null);
			if (slot < 0) left.put(i, add[i]);
			else items[slot] = add[i];
		}
		return left;
	}

	public void clear() { Arrays.fill(items, null); }
}

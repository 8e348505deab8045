// Stand-in for the host API's player inventory: 36 slots, of which hotbar slot 0-8 is held.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	private int held;

	public PlayerInventory() { super("container.inventory", 36); }

	public int getHeldItemSlot() { return held; }

	public void setHeldItemSlot(int slot) { held = slot; }

	public ItemStack getItemInHand() {
		ItemStack item = getItem(held);
		return item != null ? item : new ItemStack(0);
	}
}

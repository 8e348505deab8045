// Stand-in for the host API's event: a click on a slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player whoClicked;
	private final Inventory inventory;
	private final ItemStack currentItem;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, Inventory inventory, ItemStack currentItem) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.currentItem = currentItem;
	}

	public Player getWhoClicked() { return whoClicked; }

	public Inventory getInventory() { return inventory; }

	/**
	 * Fixed here; Bukkit's event also has setCurrentItem, and getWhoClicked there gives a
	 * HumanEntity.
	 */
	public ItemStack getCurrentItem() { return currentItem; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

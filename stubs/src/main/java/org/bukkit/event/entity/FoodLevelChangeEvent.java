// Stand-in for the host API's event: a change of a player's food level.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class FoodLevelChangeEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Entity entity;
	private final int foodLevel;
	private boolean cancelled;

	public FoodLevelChangeEvent(Entity entity, int foodLevel) {
		this.entity = entity;
		this.foodLevel = foodLevel;
	}

	public Entity getEntity() { return entity; }

	/**
	 * Fixed here; Bukkit's event also has setFoodLevel.
	 */
	public int getFoodLevel() { return foodLevel; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

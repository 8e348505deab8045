// Stand-in for the host API's event: a player's move; cancelled, the player stays where they stood.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Location from;
	private Location to;
	private boolean cancelled;

	public PlayerMoveEvent(Player player, Location from, Location to) {
		super(player);
		this.from = from;
		this.to = to;
	}

	/**
	 * Fixed here; Bukkit's event also has setFrom.
	 */
	public Location getFrom() { return from; }

	public Location getTo() { return to; }

	public void setTo(Location to) { this.to = to; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

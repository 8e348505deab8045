// Stand-in for the host API's event: a kick; the leave message starts as the quit event's message.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerKickEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final String reason;
	private String leaveMessage;
	private boolean cancelled;

	public PlayerKickEvent(Player player, String reason, String leaveMessage) {
		super(player);
		this.reason = reason;
		this.leaveMessage = leaveMessage;
	}

	/**
	 * Fixed here; Bukkit's event also has setReason.
	 */
	public String getReason() { return reason; }

	public String getLeaveMessage() { return leaveMessage; }

	public void setLeaveMessage(String leaveMessage) { this.leaveMessage = leaveMessage; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

// Stand-in for the host API's event: a chat line; it goes out as String.format(format, display name, message).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private String message;
	private String format = "<%1$s> %2$s";
	private boolean cancelled;

	public AsyncPlayerChatEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() { return message; }

	public void setMessage(String message) { this.message = message; }

	public String getFormat() { return format; }

	// As on the host, a format that can't take the display name and the message is refused at once.
	public void setFormat(String format) {
		String.format(format, getPlayer().getDisplayName(), message);
		this.format = format;
	}

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

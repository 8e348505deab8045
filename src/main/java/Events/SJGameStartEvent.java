package Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a round starts, for other plugins to listen to.
 */
public class SJGameStartEvent extends Event {
	
	private static final HandlerList handlers = new HandlerList();
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
}

package Events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Called when a player in the round fails (ScoreboardVar), for other plugins to listen to.
 */
public class SJPlayerFailEvent extends PlayerEvent {
	
	private static final HandlerList handlers = new HandlerList();
	
	public SJPlayerFailEvent(Player player) {
		super(player);
	}
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
}

package Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a player in the round reaches a checkpoint (ScoreboardVar), for other plugins to
 * listen to.
 */
public class SJPlayerCheckpointEvent extends Event {
	
	private static final HandlerList handlers = new HandlerList();
	private Player player;
	
	public SJPlayerCheckpointEvent(Player player) {
		this.player = player;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
}

package Events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Called when a player in the round reaches a checkpoint (ScoreboardVar), for other plugins to
 * listen to.
 */
public class SJPlayerCheckpointEvent extends PlayerEvent {
	
	private static final HandlerList handlers = new HandlerList();
	
	public SJPlayerCheckpointEvent(Player player) {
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

// Stand-in for the host API's base of the events about one player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
	private final Player player;

	protected PlayerEvent(Player player) { this.player = player; }

	public Player getPlayer() { return player; }
}

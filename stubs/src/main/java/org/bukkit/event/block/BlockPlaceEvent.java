// Stand-in for the host API's event: a player placing a block (already set; cancelled, it is put back).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BlockPlaceEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Block block;
	private final Player player;
	private boolean cancelled;

	public BlockPlaceEvent(Block block, Player player) {
		this.block = block;
		this.player = player;
	}

	public Block getBlock() { return block; }

	public Player getPlayer() { return player; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

package Listener;

import me.Obdavex.main.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Holds the players in Main.NotMove (the warm-up) where they stand; looking around is allowed.
 */
public class LISTENER_move implements Listener {
	
	private Main plugin;
	
	public LISTENER_move(Main instance) {
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if(!plugin.NotMove.contains(e.getPlayer())) {
			return;
		}
		if(e.getFrom().getX() != e.getTo().getX() || e.getFrom().getY() != e.getTo().getY() || e.getFrom().getZ() != e.getTo().getZ()) {
			e.setCancelled(true);
		}
	}
}

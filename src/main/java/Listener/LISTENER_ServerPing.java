/*
 * Sets the server-list MOTD on each ping from MOTDs.yml, reloading the file every time and
 * choosing one key from the plugin's build flag and State.
 */
package Listener;

import java.io.File;

import me.Obdavex.main.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

/**
 * Shows the plugin's state in the server list, with the texts of MOTDs.yml.
 */
public class LISTENER_ServerPing implements Listener {
	
	private Main plugin;
	
	public LISTENER_ServerPing(Main instance) {
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onPing(ServerListPingEvent e) {
		File MoTDs = new File("plugins/SuperJump/MOTDs.yml");
		FileConfiguration mtds = YamlConfiguration.loadConfiguration(MoTDs);
		// Build mode takes precedence over the round state. Any State other than InGame or Premium
		// falls back to LobbyMode. The chosen key must exist in MOTDs.yml, or replace throws on
		// its null value.
		String mode = "LobbyMode";
		if(plugin.buildmode) {
			mode = "BuildMode";
		} else if(plugin.State.equals("InGame")) {
			mode = "InGameMode";
		} else if(plugin.State.equals("Premium")) {
			// "Premium" is the state of the countdown.
			mode = "CountdownMode";
		}
		e.setMotd(mtds.getString(mode).replace("&", "§"));
	}
}

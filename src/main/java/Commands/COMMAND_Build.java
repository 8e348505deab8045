/*
 * Lets a player with superjump.admin flip the shared Main.buildmode flag and tells them its new
 * state; LISTENER_ServerPing reads the same flag to choose the BuildMode text.
 */
package Commands;

import me.Obdavex.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /build: turns build mode, which every listener reads, on or off.
 */
public class COMMAND_Build implements CommandExecutor {
	
	private Main plugin;
	
	public COMMAND_Build(Main instance) {
		plugin = instance;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!Main.isPlayer(sender)) return true;
		Player p = (Player) sender;
		if(!p.hasPermission("superjump.admin")) {
			return true;
		}
		String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");
		// The flag sits on the single plugin instance, so one admin's toggle holds for every
		// player until someone toggles it back.
		plugin.buildmode = !plugin.buildmode;
		if(plugin.buildmode) {
			p.sendMessage(Prefix + "§2Build mode is now §aon§2!");
		} else {
			p.sendMessage(Prefix + "§2Build mode is now §coff§2!");
		}
		return true;
	}
}

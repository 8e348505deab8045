package Commands;

import me.Obdavex.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /leave: takes the player out of the plugin's lists and sends them to the fallback server.
 */
public class COMMAND_Leave implements CommandExecutor {
	
	private Main plugin;
	
	public COMMAND_Leave(Main instance) {
		plugin = instance;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!Main.isPlayer(sender)) return true;
		Player p = (Player) sender;
		plugin.removeLists(p);
		plugin.connect(p);
		return true;
	}
}

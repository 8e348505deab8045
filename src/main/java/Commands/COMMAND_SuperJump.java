/*
 * Handles the admin setup subcommands. setpos1, setpos2 and setlobby copy the caller's current
 * location into arena.yml, and setbuilder stores a name. Anything else, including a wrong argument
 * count, sends the help instead. arena.yml is reloaded from disk on each call and written back
 * only after a recognised subcommand, so the help path leaves it as it was. The stored values take
 * effect at the next plugin start, which CommandsTest checks with a stop and a start.
 */
package Commands;

import java.io.File;
import java.io.IOException;

import me.Obdavex.main.Main;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Admin command of the single arena: stores both spawns, the lobby and the builder in arena.yml,
 * under the two-dot keys that Main and the listeners read, e.g. "Pos1..x".
 */
public class COMMAND_SuperJump implements CommandExecutor {
	
	private Main plugin;
	
	public COMMAND_SuperJump(Main instance) {
		plugin = instance;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!Main.isPlayer(sender)) return true;
		Player p = (Player) sender;
		// Players without the permission get no reply, as in COMMAND_SuperJump_VelteVel.
		if(!p.hasPermission("superjump.admin")) {
			return true;
		}
		String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");
		File file = new File("plugins/SuperJump/arena.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(args.length == 1 && args[0].equalsIgnoreCase("setpos1")) {
			setLocation(cfg, "Pos1", p.getLocation());
			p.sendMessage(Prefix + "§ePos1 §2was set!");
		} else if(args.length == 1 && args[0].equalsIgnoreCase("setpos2")) {
			setLocation(cfg, "Pos2", p.getLocation());
			p.sendMessage(Prefix + "§ePos2 §2was set!");
		} else if(args.length == 1 && args[0].equalsIgnoreCase("setlobby")) {
			setLocation(cfg, "Lobby", p.getLocation());
			p.sendMessage(Prefix + "§bLobby was set §a§lsuccessfully§c!");
		} else if(args.length == 2 && args[0].equalsIgnoreCase("setbuilder")) {
			cfg.set("Arena Builder", args[1]);
			p.sendMessage(Prefix + "§2The Builder of the Map was set to §e" + args[1]);
		} else {
			plugin.sendHelp(p);
			return true;
		}
		// On an IOException the player sees only "§cError!" and the new values never reach the
		// file.
		try {
			cfg.save(file);
		} catch (IOException e) {
			p.sendMessage("§cError!");
		}
		return true;
	}
	
	/**
	 * Writes six entries under the section name plus two dots. For a stand at x 10.5, Pos1..x
	 * holds 10.5. The float yaw and pitch are stored as doubles, like the coordinates.
	 */
	private void setLocation(FileConfiguration cfg, String section, Location loc) {
		cfg.set(section + "..world", loc.getWorld().getName());
		cfg.set(section + "..x", loc.getX());
		cfg.set(section + "..y", loc.getY());
		cfg.set(section + "..z", loc.getZ());
		cfg.set(section + "..yaw", (double) loc.getYaw());
		cfg.set(section + "..pitch", (double) loc.getPitch());
	}
}

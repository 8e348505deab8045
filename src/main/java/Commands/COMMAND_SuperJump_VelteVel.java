/*
 * Runs the admin setup command for arenas. Only players with superjump.admin get a response;
 * anyone else gets nothing. With one argument it either marks setup finished and stops the server,
 * or stores the sender's position as the lobby in arena.yml. With two arguments it stores the
 * sender's position as Pos1 or Pos2 of an arena already named in VelteVel.yml. VelteVel.yml is
 * loaded again on every call, so each change is written straight back to that file.
 */
package Commands;

import java.io.File;
import java.io.IOException;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class COMMAND_SuperJump_VelteVel implements CommandExecutor {
	
	private Main plugin;
	
	public COMMAND_SuperJump_VelteVel(Main instance) {
		plugin = instance;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		File MVS = new File("plugins/SuperJump/VelteVel.yml");
		FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
		// Every path returns true, so Bukkit never prints the command's usage text; console
		// senders are silently ignored.
		if(!Main.isPlayer(sender)) return true;
		Player p = (Player) sender;
		if(!p.hasPermission("superjump.admin"))
		{
			return true;
		}
		String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");
		if (args.length == 0) {
			sendHelp(p);
			return true;
		}
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("finish")) {
				// Finish is saved before shutdown, because Bukkit.shutdown stops the server and
				// any unsaved change would be lost.
				plugin.getConfig().set("Finish", true);
				plugin.saveConfig();
				p.sendMessage("§aPlugin finished! §cShuting down...");
				Bukkit.shutdown();
			} else if (args[0].equalsIgnoreCase("setlobby")) {
				File file = new File("plugins/SuperJump/arena.yml");
				FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				String world = p.getWorld().getName();
				double x = p.getLocation().getX();
				double y = p.getLocation().getY();
				double z = p.getLocation().getZ();
				// Yaw and pitch are floats widened to double here; LISTENER_Finish reads them back
				// with getDouble and casts them to float.
				double yaw = p.getLocation().getYaw();
				double pitch = p.getLocation().getPitch();

				// These keys are the ones LISTENER_Finish reads to build the lobby location it
				// teleports everyone to after a win.
				cfg.set("Lobby..world", world);
				cfg.set("Lobby..x", x);
				cfg.set("Lobby..y", y);
				cfg.set("Lobby..z", z);
				cfg.set("Lobby..yaw", yaw);
				cfg.set("Lobby..pitch", pitch);
				try {
					cfg.save(file);
				} catch (IOException e) {
					p.sendMessage("§cError!");
					return true;
				}
				p.sendMessage(Prefix + "§bLobby was set §a§lsuccessfully§c!");
			} else {
				sendHelp(p);
			}
			return true;
		}
		if (args.length == 2) {
			if (args[0].equalsIgnoreCase("setpos1")) {
				String arena = args[1];
				// An arena counts as registered only if its "...Name" key exists in VelteVel.yml;
				// an unknown name is rejected before anything is written.
				if (mvsc.getString(arena + "...Name") == null) {
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cThis Arena is not registered! Use /mvo list");
					return true;
				}
				String world = p.getWorld().getName();
				double x = p.getLocation().getX();
				double y = p.getLocation().getY();
				double z = p.getLocation().getZ();
				double yaw = p.getLocation().getYaw();
				double pitch = p.getLocation().getPitch();
				// The position is set on the copy loaded at the top of this call and then saved,
				// which overwrites VelteVel.yml with that copy.
				mvsc.set(arena + "...Pos1...world", world);
				mvsc.set(arena + "...Pos1...x", x);
				mvsc.set(arena + "...Pos1...y", y);
				mvsc.set(arena + "...Pos1...z", z);
				mvsc.set(arena + "...Pos1...yaw", yaw);
				mvsc.set(arena + "...Pos1...pitch", pitch);
				try {
				mvsc.save(MVS);
				} catch (IOException e) {
					// A failed save reports an error but leaves the in-memory values set; since
					// the file is reloaded next call, they are not kept.
					p.sendMessage("§cError!");
					return true;
				}
				p.sendMessage(Prefix + "§ePos1 §2was set for §e" + arena);
			}
			if (args[0].equalsIgnoreCase("setpos2")) {
				String arena = args[1];
				if (mvsc.getString(arena + "...Name") == null) {
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cThis Arena is not registered! Use /mvo list");
					return true;
				}
				String world = p.getWorld().getName();
				double x = p.getLocation().getX();
				double y = p.getLocation().getY();
				double z = p.getLocation().getZ();
				double yaw = p.getLocation().getYaw();
				double pitch = p.getLocation().getPitch();
				mvsc.set(arena + "...Pos2...world", world);
				mvsc.set(arena + "...Pos2...x", x);
				mvsc.set(arena + "...Pos2...y", y);
				mvsc.set(arena + "...Pos2...z", z);
				mvsc.set(arena + "...Pos2...yaw", yaw);
				mvsc.set(arena + "...Pos2...pitch", pitch);
				try {
				mvsc.save(MVS);
				} catch (IOException e) {
					p.sendMessage("§cError!");
					return true;
				}
				p.sendMessage(Prefix + "§ePos2 §2was set for §e" + arena);
			}
			// A two-argument call with any other subcommand does nothing and shows no help; three
			// or more arguments fall through to the final return.
			return true;
		}
		return true;
	}
	/**
	 * Prints the four subcommands, each line led by the configured prefix with & turned into §.
	 */
	public void sendHelp(Player p)
	{
		String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");
		p.sendMessage("§c----- §aSuperJump §c-----");
		p.sendMessage(Prefix + "§cBenutzung:");
		p.sendMessage(" ");
		p.sendMessage(Prefix + "§c/sj setpos1 <ArenaSelection>");
		p.sendMessage(Prefix + "§c/sj setpos2 <ArenaSelection>");
		p.sendMessage(Prefix + "§c/sj setlobby");
		p.sendMessage(Prefix + "§c/sj finish");
		p.sendMessage(" ");
		p.sendMessage("§c----- §aSuperJump §c-----");
	}

}

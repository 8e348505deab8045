/*
 * Handles the /mvo admin command, which creates, edits, lists, shows and removes arena entries
 * kept in plugins/SuperJump/VelteVel.yml. onCommand branches first on the argument count and then
 * on the first argument. Every branch that touches arenas loads the YAML file from disk again, so
 * only the public static fields carry arena data between calls. The integer NotChangeThisValue is
 * the upper bound for arena numbers: createarena raises it, removearena may lower it, and list
 * counts down from it. The info branch must call setInformations before sendInformation, because
 * the second only reads the static fields the first fills.
 */
package VelteVel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Command executor for /mvo. Arena sections are named "arena" plus a number, and each setting is
 * stored under the section name followed by "..." and the setting key, the same path form used for
 * writing and for reading.
 */
public class COMMAND_mvo implements CommandExecutor{
	
	/**
	 * Static, so the constructor's argument is shared by every instance; it supplies the Prefix
	 * string from the plugin config for almost every reply.
	 */
	private static Main plugin;
	
	public COMMAND_mvo(Main main) {
		plugin = main;
	}
	
	/**
	 * These static fields hold the arena most recently loaded by setInformations and stay set
	 * until the next load, for any code that reads them.
	 */
	public static Location pos1, pos2;
	public static String name, builder;
	public static Integer voteitemid, voteitemsubid, Maxtime;
	public static String GameWorldName;
	public static Double MinY;
	public static Boolean TpbackInWater, TpbackInLava, TpbackInFire, TpbackInCobweb;
	public static Integer TimeIngame;
	public static Boolean PlayercangetDamage;
	
	public static List<String> Lore = new ArrayList<String>();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Returns early for senders that Main.isPlayer rejects, so the Player cast below only runs
		// for accepted senders.
		if(!Main.isPlayer(sender)) return true;
		Player p = (Player) sender;
		// The denial text is read from messages.yml on each refused call, and every "&" in it
		// becomes "§" so it shows as colour codes.
		if(!p.hasPermission("superjump.admin")){
			{File file2 = new File("plugins/SuperJump/messages.yml"); FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
			p.sendMessage(cfg2.getString("NoPermission").replace("&", "§"));}
			return true;
		}
		

		// A bare /mvo shows the help list.
		if(args.length == 0) {
			sendHelp(p);
			return true;
		}
		
		
		// With one argument, the create, edit and remove subcommands only print their usage,
		// because they need more arguments.
		if(args.length == 1) {
			if(args[0].equalsIgnoreCase("list")) {
				/**
				 * Listet die Arenen auf
				*/
				File MVS = new File("plugins/SuperJump/VelteVel.yml");
				FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
				// A missing counter and a counter of 0 both mean there are no arenas; the separate
				// contains check keeps the first case from depending on getInt's default.
				if(!mvsc.contains("NotChangeThisValue")) {
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cNo Arenas created!");
					return true;
				}
				if(mvsc.getInt("NotChangeThisValue")==0) {
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cNo Arenas created!");
					return true;
				}
				
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§b------ §6VelteVel§7-§4System §b------");
				// Counts down from the counter to 1 and skips numbers with no Name. With a counter
				// of 3 and arena2 removed, it prints arena3 and then arena1.
				for(int i=mvsc.getInt("NotChangeThisValue"); i!=0; i--) {
					String arenanumber = "arena"+i;
					String name = mvsc.getString("arena"+i+"...Name");
					if(name!=null) {
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§c" + arenanumber+ ": " + "§e" + name);
					}
				}
				return true;
			}
			if(args[0].equalsIgnoreCase("createarena")) {
				p.sendMessage("§c/mvo createarena <ArenaName>");
				return true;
			}
			if(args[0].equalsIgnoreCase("editarena")) {
				p.sendMessage("§c/mvo editarena <ArenaSection> <Setting> <Result>");
				p.sendMessage("§eSettings: §cname§e,§cbuilder§e,§cVoteItemID§e,§cVoteItemsubID§e,§cmaxtime§e,");
				p.sendMessage("§cGameWorldName§e,§cMinY§e,§c§cTpBackInWater§e,§cTpBackInLava§e,§cTpBackInFire§e,");
				p.sendMessage("§cTpBackInCobweb§e,§cTimeInGame§e,§cPlayerCanGetDamage§e,§cVoteItemName");
				return true;
			}
			if(args[0].equalsIgnoreCase("removearena")) {
				p.sendMessage("§c/mvo removearena <ArenaSection>");
				return true;
			}
			sendHelp(p);
			return true;
		}
		
		// Four arguments are only valid for editarena; any other first argument falls through to
		// the help call at the end.
		if(args.length == 4) {
			if(args[0].equalsIgnoreCase("editarena")) {
			// The catch covers number parsing: "/mvo editarena arena1 maxtime abc" makes
			// Integer.valueOf throw, and the player gets the generic error message instead.
			try {
				File MVS = new File("plugins/SuperJump/VelteVel.yml");
				FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
				String arenaname = args[1].toLowerCase();
				String setting = args[2].toLowerCase();
				// Arena sections are looked up and written in lowercase, so "Arena1" finds and
				// changes the section "arena1".
				if(mvsc.getString(arenaname+"...Name")==null) {
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cThis Arena is not registered! Use /mvo list");
					return true;
				}
				// The setting was already lowercased, so equalsIgnoreCase also matches the
				// mixed-case literals further down, such as "VoteItemName".
				if(setting.equalsIgnoreCase("name")) {
					String newname = args[3];
					changeInfo(arenaname, "Name", newname);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The Name of Arena §e" + args[1] + " §2was changed to §e" + newname);
					return true;
				}
				if(setting.equalsIgnoreCase("builder")) {
					String newbuilder = args[3];
					changeInfo(arenaname, "Builder", newbuilder);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The Builder of Arena §e" + args[1] + " §2was changed to §e" + newbuilder);
					return true;
				}
				if(setting.equalsIgnoreCase("voteitemid")) {
					Integer newID = Integer.valueOf(args[3]);
					changeInfoInteger(arenaname, "VoteItemID", newID);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The Item-ID of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
					return true;
				}
				if(setting.equalsIgnoreCase("voteitemsubid")) {
					Integer newID = Integer.valueOf(args[3]);
					changeInfoInteger(arenaname, "VoteItemsubID", newID);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The Item-ID of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
					return true;
				}
				if(setting.equalsIgnoreCase("VoteItemName")) {
					String newID = args[3];
					changeInfo(arenaname, "VoteItemName", newID);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The Item-Name of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
					return true;
				}
				if(setting.equalsIgnoreCase("gameworldname")) {
					String newName = args[3];
					changeInfo(arenaname, "GameWorldName", newName);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The GameWorldName of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newName));
					return true;
				}
				if(setting.equalsIgnoreCase("miny")) {
					Double newID = Double.valueOf(args[3]);
					changeInfoDouble(arenaname, "MinY", newID);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The MinY Value of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
					return true;
				}
				if(setting.equalsIgnoreCase("maxtime")) {
					int newTime = Integer.valueOf(args[3]);
					changeInfoInteger(arenaname, "Maxtime", newTime);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The Maxtime Value of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newTime));
					return true;
				}
				if(setting.equalsIgnoreCase("TpBackInWater")) {
					// Boolean.valueOf gives true only for "true" in any case and false for
					// anything else. Without this check, an input such as "yes" would be stored
					// silently as false.
					if(args[3].equalsIgnoreCase("true") | args[3].equalsIgnoreCase("false")) {
						Boolean newID = Boolean.valueOf(args[3]);
						changeInfoBoolean(arenaname, "TpBackInWater", newID);
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The TpBackInWater Value of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
						return true;
					} else {
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cError! True/False");
						return true;
					}
				}
				if(setting.equalsIgnoreCase("TpBackInLava")) {
					if(args[3].equalsIgnoreCase("true") | args[3].equalsIgnoreCase("false")) {
						Boolean newID = Boolean.valueOf(args[3]);
						changeInfoBoolean(arenaname, "TpBackInLava", newID);
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The TpBackInLava Value of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
						return true;
					} else {
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cError! True/False");
						return true;
					}
				}
				if(setting.equalsIgnoreCase("TpBackInFire")) {
					if(args[3].equalsIgnoreCase("true") | args[3].equalsIgnoreCase("false")) {
						Boolean newID = Boolean.valueOf(args[3]);
						changeInfoBoolean(arenaname, "TpBackInFire", newID);
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The TpBackInFire Value of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
						return true;
					} else {
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cError! True/False");
						return true;
					}
				}
				if(setting.equalsIgnoreCase("TpBackInCobweb")) {
					if(args[3].equalsIgnoreCase("true") | args[3].equalsIgnoreCase("false")) {
						Boolean newID = Boolean.valueOf(args[3]);
						changeInfoBoolean(arenaname, "TpBackInCobweb", newID);
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The TpBackInCobweb Value of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
						return true;
					} else {
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cError! True/False");
						return true;
					}
				}
				if(setting.equalsIgnoreCase("timeingame")) {
					Integer newID = Integer.valueOf(args[3]);
					changeInfoInteger(arenaname, "TimeInGame", newID);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The TimeInGame of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
					return true;
				}
				if(setting.equalsIgnoreCase("playercangetdamage")) {
					if(args[3].equalsIgnoreCase("true") | args[3].equalsIgnoreCase("false")) {
						Boolean newID = Boolean.valueOf(args[3]);
						changeInfoBoolean(arenaname, "PlayerCanGetDamage", newID);
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2The PlayerCanGetDamage of Arena §e" + args[1] + " §2was changed to §e" + String.valueOf(newID));
						return true;
					} else {
						p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cError! True/False");
						return true;
					}
				}
				// An unknown setting name prints the editarena usage again.
				p.sendMessage("§c/mvo editarena <ArenaSection> <Setting> <Result>");
				p.sendMessage("§eSettings: §cname§e,§cbuilder§e,§cVoteItemID§e,§cVoteItemsubID§e,§cmaxtime§e,");
				p.sendMessage("§cGameWorldName§e,§cMinY§e,§c§cTpBackInWater§e,§cTpBackInLava§e,§cTpBackInFire§e,");
				p.sendMessage("§cTpBackInCobweb§e,§cTimeInGame§e,§cPlayerCanGetDamage§e,§cVoteItemName");
				return true;
			} catch(Exception e) {
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cAn error occurred!");
				return true;
			}
			}

		}
		
		if(args.length == 2) {
			// createarena stores the given name exactly as typed. The section name is generated,
			// so later edits, info and removal use the section such as arena1, not this name.
			if(args[0].equalsIgnoreCase("createarena")) {
					File MVS = new File("plugins/SuperJump/VelteVel.yml");
					FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2Creating Arena... §7[§e" +args[1]+ "§7]");
					String arenaname = args[1];
				// Searches upward from 1 for the lowest arena number with no section; the loop
				// ends only through the break once one is found.
				for(int i=1; i!=0; i++) {
					if(!mvsc.contains("arena"+i)) {
						// The first arena sets the counter to its own number. Later ones add 1
						// rather than set it to i, so after filling a gap the counter can exceed
						// the highest section: arenas 1 and 3 with counter 3 give a new arena2 and
						// counter 4. The list loop tolerates that by skipping numbers with no
						// Name.
						if(mvsc.getInt("NotChangeThisValue")==0) {
							mvsc.set("NotChangeThisValue", i);
						} else {
							mvsc.set("NotChangeThisValue", mvsc.getInt("NotChangeThisValue")+1);}
						

						
						// addDefault only registers values. The copyDefaults(true) call below
						// makes save write them into the file, and keys already present in the
						// file keep their own values.
						mvsc.addDefault("arena"+i+"...Name", arenaname);
						mvsc.addDefault("arena"+i+"...Builder", p.getName());
						
						mvsc.addDefault("arena"+i+"...VoteItemID", 395);
						mvsc.addDefault("arena"+i+"...VoteItemsubID", 0);
						mvsc.addDefault("arena"+i+"...VoteItemName", arenaname);
						
						mvsc.addDefault("arena"+i+"...Maxtime", 600);
						
						mvsc.addDefault("arena"+i+"...GameWorldName", "world");
						mvsc.addDefault("arena"+i+"...MinY", 0.0);
						
						mvsc.addDefault("arena"+i+"...TpBackInWater", true);
						mvsc.addDefault("arena"+i+"...TpBackInLava", true);
						mvsc.addDefault("arena"+i+"...TpBackInFire", false);
						mvsc.addDefault("arena"+i+"...TpBackInCobweb", false);
						mvsc.addDefault("arena"+i+"...TimeInGame", 5000);
						
						mvsc.addDefault("arena"+i+"...PlayerCanGetDamage", false);
						
						// This local list shadows the static Lore field; it only seeds the default
						// lore for the new section.
						List<String> Lore = new ArrayList<String>();
						Lore.add("&2This is a Lore");
						Lore.add("&2You can write something in here");
						Lore.add("&2Example: &eDifficulty: &c&öHARD");
						mvsc.addDefault("arena"+i+"...Lore", Lore);
						
						
						mvsc.options().copyDefaults(true);
						// A failed write is dropped here, and the success messages below are sent
						// either way.
						try {
							mvsc.save(MVS);
						} catch (IOException e) {
						}
						
						break;
					}
				}
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2Arena Created! §7[§e" +args[1]+ "§7]");
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§2You can edit all informations in the config.yml!");
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§4Or do §c/mvo editarena <ArenaSection> <Setting> <Result>!");
				return true;
			}
			// Shows all stored settings for one arena section, looked up in lowercase like the
			// other section commands.
			if(args[0].equalsIgnoreCase("info")) {
				File MVS = new File("plugins/SuperJump/VelteVel.yml");
				FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
				String arenaname = args[1].toLowerCase();
				if(mvsc.getString(arenaname+"...Name")==null) {
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cThis Arena is not registered! Use /mvo list");
					return true;
				}
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§c" + arenaname);
				// Order matters: setInformations fills the static fields that sendInformation
				// prints.
				setInformations(arenaname);
				sendInformation(p);
				return true;
				}
			// Removes a section, then lowers the counter as far as the remaining sections allow.
			if(args[0].equalsIgnoreCase("removearena")) {
				File MVS = new File("plugins/SuperJump/VelteVel.yml");
				FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
				String arenaname = args[1].toLowerCase();
				if(mvsc.getString(arenaname+"...Name")==null) {
					p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cThis Arena is not registered! Use /mvo list");
					return true;
				}
				// Setting a path to null removes that section and every key under it.
				mvsc.set(arenaname, null);
				int val = mvsc.getInt("NotChangeThisValue");
				// Only removing the highest-numbered section lowers the counter, by one. Removing
				// arena3 with counter 3 gives 2; removing arena1 leaves it at 3.
				if(("arena"+val).equals(arenaname)) {
					mvsc.set("NotChangeThisValue", val-1);
				}
				try {
					mvsc.save(MVS);
				} catch (IOException e) {
				}
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§e" + arenaname + " §cwas removed!");
				
				// Walks down from the counter while numbers have no Name. If it reaches 0 without
				// finding one, the counter is reset to 0 and saved. If it finds a section, it
				// stops without changing the counter. Example: only arena1 remains and the counter
				// is 2; the loop checks 2, then finds arena1 and leaves the counter at 2.
				int i = mvsc.getInt("NotChangeThisValue");
				while(i!=-1) {
					if(mvsc.getString("arena"+i+"...Name")==null) {
						if(i!=0) {
							i--;
							continue;
						} else {
							mvsc.set("NotChangeThisValue", 0);
							try {
								mvsc.save(MVS);
							} catch (IOException e) {
							}
							break;
						}
						
					} else {
						break;
					}
				}
				return true;
			}
		}

		sendHelp(p);
		return true;
	}
	
	/**
	 * Prints the five subcommands; it is also used for any argument shape the branches above do
	 * not handle.
	 */
	public void sendHelp(Player p) {
		p.sendMessage("§b------ §6VelteVel§7-§4System §b------");
		p.sendMessage("§c/mvo createarena <ArenaName>");
		p.sendMessage("§c/mvo editarena <ArenaSection> <Setting> <Result>");
		p.sendMessage("§c/mvo removearena <ArenaSection>");
		p.sendMessage("§c/mvo info <ArenaSection>");
		p.sendMessage("§c/mvo list");
	}

	/**
	 * Loads one section into the static fields, replacing whatever was loaded before. The Pos1 and
	 * Pos2 keys are never written by createarena. Missing coordinates, pitch and yaw read as 0,
	 * and a world name that matches no loaded world leaves the Location's world null.
	 */
	public static void setInformations(String ArenaSection) {
		File MVS = new File("plugins/SuperJump/VelteVel.yml");
		FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
		World world = Bukkit.getWorld(mvsc.getString(ArenaSection+"...Pos1...world", ""));
		double x = mvsc.getDouble(ArenaSection+"...Pos1...x");
		double y = mvsc.getDouble(ArenaSection+"...Pos1...y");
		double z = mvsc.getDouble(ArenaSection+"...Pos1...z");
		double pitch = mvsc.getDouble(ArenaSection+"...Pos1...pitch");
		double yaw = mvsc.getDouble(ArenaSection+"...Pos1...yaw");
		pos1 = new Location(world, x, y, z);
		pos1.setYaw((float) yaw);
		pos1.setPitch((float) pitch);
		
		World world2 = Bukkit.getWorld(mvsc.getString(ArenaSection+"...Pos2...world", ""));
		double x2 = mvsc.getDouble(ArenaSection+"...Pos2...x");
		double y2 = mvsc.getDouble(ArenaSection+"...Pos2...y");
		double z2 = mvsc.getDouble(ArenaSection+"...Pos2...z");
		double pitch2 = mvsc.getDouble(ArenaSection+"...Pos2...pitch");
		double yaw2 = mvsc.getDouble(ArenaSection+"...Pos2...yaw");
		pos2 = new Location(world2, x2, y2, z2);
		pos2.setYaw((float) yaw2);
		pos2.setPitch((float) pitch2);
		name = mvsc.getString(ArenaSection+"...Name");
		builder = mvsc.getString(ArenaSection+"...Builder");
		// getInt and getDouble return 0 for absent keys, so a partly filled section still loads
		// without an exception.
		voteitemid = mvsc.getInt(ArenaSection+"...VoteItemID");
		voteitemsubid = mvsc.getInt(ArenaSection+"...VoteItemsubID");
		Maxtime = mvsc.getInt(ArenaSection+"...Maxtime");
		GameWorldName = mvsc.getString(ArenaSection+"...GameWorldName");
		MinY = mvsc.getDouble(ArenaSection+"...MinY");
		TpbackInWater = mvsc.getBoolean(ArenaSection+"...TpBackInWater");
		TpbackInLava = mvsc.getBoolean(ArenaSection+"...TpBackInLava");
		TpbackInFire = mvsc.getBoolean(ArenaSection+"...TpBackInFire");
		TpbackInCobweb = mvsc.getBoolean(ArenaSection+"...TpBackInCobweb");
		TimeIngame = mvsc.getInt(ArenaSection+"...TimeInGame");
		PlayercangetDamage = mvsc.getBoolean(ArenaSection+"...PlayerCanGetDamage");
		// getStringList returns an empty list for an absent key, which sendInformation reports as
		// "[]".
		Lore = mvsc.getStringList(ArenaSection+"...Lore");
	}
	
	/**
	 * It expects setInformations to have run first. name is only non-null here because the info
	 * branch has already confirmed the section has a Name.
	 */
	public void sendInformation(Player p) {
		// Only the arena name gets "&" turned into "§"; the builder and the lore lines are printed
		// exactly as stored.
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eName: §a" + name.replace("&", "§"));
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eBuilder: §a" + builder);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eVoteItemID: §a" + voteitemid);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eVoteItemsubID: §a" + voteitemsubid);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eMaxtime: §a" + Maxtime);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eGameWorldName: §a" + GameWorldName);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eMinY: §a" + MinY);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eTpbackInWater: §a" + TpbackInWater);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eTpbackInLava: §a" + TpbackInLava);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eTpbackInFire: §a" + TpbackInFire);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eTpbackInCobweb: §a" + TpbackInCobweb);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eTimeIngame: §a" + TimeIngame);
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §ePlayercangetDamage: §a" + PlayercangetDamage);
		// With an empty lore it prints a single "[]" line; otherwise it prints a header and one
		// line per entry.
		if(!Lore.isEmpty()) {
		p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eLore:");
		for(String l : Lore) {
			p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§a" + l);
		}
		}
		else {
			p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "  §eLore: §a[]");
		}
		return;
		}

	/**
	 * Each call does its own load, set and save on the file, so an edit always starts from the
	 * current file contents. A failed save is not reported to the caller.
	 */
	public void changeInfo(String ArenaSection, String section, String result) {
		File MVS = new File("plugins/SuperJump/VelteVel.yml");
		FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
		mvsc.set(ArenaSection+"..."+section, result);
		try {
			mvsc.save(MVS);
		} catch (IOException e) {
		}
	}
	
	/**
	 * Same load, set and save cycle as changeInfo, storing the value as a YAML integer so later
	 * getInt reads work.
	 */
	public void changeInfoInteger(String ArenaSection, String section, Integer result) {
		File MVS = new File("plugins/SuperJump/VelteVel.yml");
		FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
		mvsc.set(ArenaSection+"..."+section, result);
		try {
			mvsc.save(MVS);
		} catch (IOException e) {
		}
	}
	
	/**
	 * Same cycle, storing a double, as used for MinY.
	 */
	public void changeInfoDouble(String ArenaSection, String section, Double result) {
		File MVS = new File("plugins/SuperJump/VelteVel.yml");
		FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
		mvsc.set(ArenaSection+"..."+section, result);
		try {
			mvsc.save(MVS);
		} catch (IOException e) {
		}
	}
	
	/**
	 * Same cycle, storing a boolean, so that getBoolean in setInformations reads it back.
	 */
	public void changeInfoBoolean(String ArenaSection, String section, Boolean result) {
		File MVS = new File("plugins/SuperJump/VelteVel.yml");
		FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
		mvsc.set(ArenaSection+"..."+section, result);
		try {
			mvsc.save(MVS);
		} catch (IOException e) {
		}
	}
}

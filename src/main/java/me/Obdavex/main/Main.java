/*
 * Acts as the plugin's entry point for a jump game. onEnable writes default YAML files, registers
 * listeners and commands chosen by the VelteVelSystem flag, connects to MySQL when mysql.yml
 * enables it, checks arena data and can hook an economy. Instance fields hold shared game state
 * (player lists, checkpoints, start locations, scheduler task ids) that listener and command
 * objects reach through the plugin passed to them or the static instance. The static money and
 * sound helpers re-read their YAML file on every call. The remote version is fetched while the
 * object is constructed, before onEnable runs.
 */
package me.Obdavex.main;

import ChatManager.CHAT_Chat;

import Commands.COMMAND_Build;
import Commands.COMMAND_Leave;
import Commands.COMMAND_Stats;
import Commands.COMMAND_SuperJump;
import Commands.COMMAND_SuperJump_VelteVel;

import Listener.LISTENER_Finish;
import Listener.LISTENER_Items;
import Listener.LISTENER_Join;
import Listener.LISTENER_Manager;
import Listener.LISTENER_Quit;
import Listener.LISTENER_ServerPing;
import Listener.LISTENER_move;

import VelteVel.COMMAND_mvo;
import VelteVel.LISTENER_CLickOnVoteItem;
import VelteVel.LISTENER_Join_VelteVel;
import VelteVel.LISTENER_Manager_VelteVel;
import VelteVel.Variables;

import MySQL.MySQL;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as its own event listener in onEnable, though it declares no handler methods itself.
 */
public class Main
  extends JavaPlugin
  implements Listener
{
	/**
	 * Assigned only by ConnectMySQL, which runs only when mysql.yml has Enabled true; onDisable
	 * closes it under the same check.
	 */
	public static MySQL mysql;

	/**
	 * Escape codes for output through System.out; messages sent through the console sender use §
	 * color codes instead.
	 */
	public static final String ANSI_RESET = "\u001B[0m";
	public static final String ANSI_BLACK = "\u001B[30m";
	public static final String ANSI_RED = "\u001B[31m";
	public static final String ANSI_GREEN = "\u001B[32m";
	public static final String ANSI_YELLOW = "\u001B[33m";
	public static final String ANSI_BLUE = "\u001B[34m";
	public static final String ANSI_PURPLE = "\u001B[35m";
	public static final String ANSI_CYAN = "\u001B[36m";
	public static final String ANSI_WHITE = "\u001B[37m";
	/**
	 * Static handle to the running plugin; it is null until onEnable assigns it.
	 */
	public static Main instance;
	public static boolean inKick = false;
	/**
	 * A field initializer, so the HTTP request in getVersion runs while the plugin object is built
	 * and blocks until it answers or fails. The field holds either the remote version text or the
	 * marker "Error".
	 */
	String Version = getVersion();
	/**
	 * Stays null unless setupEconomy finds a provider; each money helper returns at once while it
	 * is null.
	 */
	public static Economy eco = null;


	@Override
	public void onDisable() {
		// The update notice is repeated on shutdown using the version fetched at construction.
		// Nothing is requested again here, and a failed check ("Error") gives no notice.
		if(!(Version.equals(getDescription().getVersion())) && !Version.equals("Error")){
			Bukkit.getConsoleSender().sendMessage("§2================= §4SuperJump-Updater§2 =================");
			Bukkit.getConsoleSender().sendMessage("§eVersion installed: §a" + getDescription().getVersion());
			Bukkit.getConsoleSender().sendMessage(" ");
			Bukkit.getConsoleSender().sendMessage("§eInformation:");
			Bukkit.getConsoleSender().sendMessage("§cA newer version is available! §7[§e" + Version + "§7]");
			Bukkit.getConsoleSender().sendMessage("§cDownload it here: §e https://www.spigotmc.org/resources/superjump-1-8-x-1-9.15457/");
			Bukkit.getConsoleSender().sendMessage(" ");
			Bukkit.getConsoleSender().sendMessage("§2================= §4SuperJump-Updater§2 =================");
		}
		// mysql.yml is read again at shutdown rather than remembered, so the file's current
		// Enabled value decides whether close is called.
		File mysqlf = new File("plugins/SuperJump/mysql.yml");
		FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
		boolean enabled = mcfg.getBoolean("Enabled");
		if(enabled) {
			mysql.close();
		}
		// Each location recorded in destroyedCheck is turned back into an iron pressure plate
		// before the plugin stops.
		for (Location loc : this.destroyedCheck) {
			loc.getBlock().setType(Material.IRON_PLATE);

		}
	}

	@Override
	public void onEnable() {
		// Set first so the listeners and commands created below can reach the plugin through the
		// static instance; Variables keeps it for the map vote.
		instance = this;
		new Variables(this);
		
		//Print plugin info at start 
        System.out.println(ANSI_GREEN + "================= " + ANSI_RED + "SuperJump " + ANSI_GREEN + "=================" + ANSI_RESET);
        System.out.println(" ");
        System.out.println(ANSI_YELLOW + "           Plugin Created by: " + ANSI_RESET + ANSI_CYAN + "Tomlin_" + ANSI_RESET);
        System.out.println(ANSI_YELLOW + "           Plugin version: " + ANSI_RESET + ANSI_CYAN + getDescription().getVersion() + ANSI_RESET);
        System.out.println(" ");
        System.out.println(ANSI_GREEN + "=============================================" + ANSI_RESET);
		// Existence is tested before loadConfig, which creates the file, so the check only picks
		// the console message; both branches run the same two loaders.
		File config = new File("plugins/SuperJump/config.yml");
		 
		// Stops the server when the author list in the plugin description lacks the expected name;
		// loadConfig repeats this check twice.
		if(!getDescription().getAuthors().contains("Tomlin_")){
			Bukkit.getConsoleSender().sendMessage("§4CHANGER CHANGER CHANGER");
			Bukkit.getConsoleSender().sendMessage("§4I HATE YOU!!!!");
			Bukkit.shutdown();
		}
		System.out.println(ANSI_RED + "Loading configuration files..." + ANSI_RESET);
		
		//load or create config files
		if(config.exists()){
		loadConfig();
		loadScoreboard();
		System.out.println(ANSI_GREEN + "Done!" + ANSI_RESET);
		}
		else {
		System.out.println(ANSI_BLUE + "No Config exists!" + " Creating..." + ANSI_RESET);
		loadConfig();
		loadScoreboard();
		System.out.println(ANSI_GREEN + "Done!" + ANSI_RESET);
		}

		System.out.println(ANSI_RED + "Loading Listener..." + ANSI_RESET);
		//Register Listener
		getServer().getPluginManager().registerEvents(this, this);
		// The BungeeCord channel has to be registered before connect() can send its Connect
		// message through it.
		Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		// The listener and command choice reads VelteVelSystem, so loadConfig must have run before
		// this.
		registerEvents();
		 
		//Register Commands and set executors
		System.out.println(ANSI_GREEN + "Done!" + ANSI_RESET);
		System.out.println(ANSI_RED + "Loading Commands..." + ANSI_RESET);
		loadingCommands();
		System.out.println(ANSI_GREEN + "Done!" + ANSI_RESET);

		//Connect to MySQL Server
		Bukkit.getConsoleSender().sendMessage("§9[MySQL] §2Checking MySQL.yml...");
		 
		File mysqlf = new File("plugins/SuperJump/mysql.yml");
		FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
		boolean enabled = mcfg.getBoolean("Enabled");
		// Map vote setup and the stats command are both skipped entirely when MySQL is disabled.
		// Map vote setup also needs VelteVel.yml to exist.
		if(enabled){
			Bukkit.getConsoleSender().sendMessage("§9[MySQL] §2Connecting...");
			ConnectMySQL();
			// Map vote setup runs only after ConnectMySQL has been called, so the connection
			// attempt always comes first.
			if(getConfig().getBoolean("VelteVelSystem")){
				File mv = new File("plugins/SuperJump/VelteVel.yml");
				 
				if(mv.exists()){
					Variables.setupSystem();
				}
			}
			Bukkit.getConsoleSender().sendMessage("§4Register Command §e[Stats]§4...");
			getCommand("stats").setExecutor(new COMMAND_Stats(this));
			Bukkit.getConsoleSender().sendMessage("§2Done!");
		}
		else{
			Bukkit.getConsoleSender().sendMessage("§9[MySQL] §4MySQL Stats was disabled! Reason:");
			Bukkit.getConsoleSender().sendMessage("§9[MySQL] §3Disabled in the MySQL.yml!");
		}
		//Checking if all arena data's were set:
		if(getConfig().getBoolean("VelteVelSystem") == false){
		Bukkit.getConsoleSender().sendMessage("§cChecking Data's...");
		// Non-vote mode needs all four arena.yml keys. The single & evaluates every contains call,
		// which gives the same result as &&.
		if((cfg.contains("Pos1") & cfg.contains("Pos2") & cfg.contains("Lobby") & cfg.contains("Arena Builder"))){
			alldatas = true;
			Bukkit.getConsoleSender().sendMessage("§aAll Data's available!");
		}
		else{
			alldatas = false;
			Bukkit.getConsoleSender().sendMessage("§4No Data's");
		}
		}
		else{
			// In vote mode alldatas becomes true only through the Finish flag; otherwise it keeps
			// its initial false.
			if(getConfig().getBoolean("Finish") == true){
				alldatas = true;
			}
		}
		if(getConfig().getBoolean("EConomy-System")) {
			setupEconomy();
			// Prefix is assigned only on this path, and & codes become § codes, e.g.
			// "&7[&3SuperJump&7] " becomes "§7[§3SuperJump§7] ".
			Prefix = getConfig().getString("Prefix").replace("&", "§");
		}
		//Checking for an Update
		Bukkit.getConsoleSender().sendMessage("  ");
		Bukkit.getConsoleSender().sendMessage("  ");
		Bukkit.getConsoleSender().sendMessage("§2================= §4SuperJump-Updater §2=================");
		Bukkit.getConsoleSender().sendMessage("§eVersion installed: §a" + getDescription().getVersion());
		Bukkit.getConsoleSender().sendMessage("§eChecking for an Update...");
		// Three outcomes: an equal string means up to date; any other string except "Error"
		// triggers the notice; "Error" prints only the frame lines.
		if(Version.equals(getDescription().getVersion())){ 
			Bukkit.getConsoleSender().sendMessage("§aNewest Version! §7[§e" + Version + "§7]");
		}
		else if(!Version.equals("Error")){
			Bukkit.getConsoleSender().sendMessage("§cI found a newer version: " + Version + "!");
			Bukkit.getConsoleSender().sendMessage("§cDownload it here: §e https://www.spigotmc.org/resources/superjump-1-8-x-1-9.15457/");
		}
		Bukkit.getConsoleSender().sendMessage("§2================= §4SuperJump-Updater§2 =================");
	}


	/**
	 * Sends a POST form with a resource id and reads only the first response line. A reply of
	 * seven characters or fewer is accepted, e.g. "2.1.3" (5) is returned, while "2.10.13a" (8)
	 * gives "Error". A null first line throws inside the try and also yields "Error" after a
	 * console notice.
	 */
	private String getVersion() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(
					"http://www.spigotmc.org/api/general.php").openConnection();
			// Output must be enabled before getOutputStream can carry the form body of the POST.
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			String resource = "15457";
			con.getOutputStream().write(
					("key=YOUR_SPIGOT_API_KEY&resource=" + resource)
					.getBytes("UTF-8"));
			String version = new BufferedReader(new InputStreamReader(
					con.getInputStream())).readLine();

			if (version.length() <= 7) {
				return version;
			} else {
				return "Error";
			}
		} catch (Exception ex) {
			Bukkit.getConsoleSender().sendMessage("§cFailed to check for a update on spigot.");
		}
		return "Error";
	}

	/**
	 * arena.yml is loaded once, at construction; setup and the data check in onEnable read this
	 * in-memory copy, not the file on disk.
	 */
	File file = new File("plugins/SuperJump/arena.yml");
	FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

	/**
	 * Players currently in the lobby; removeLists takes a player out of this list and of NotMove.
	 */
	public ArrayList<Player> inLobby = new ArrayList<Player>();

	public ArrayList<Player> NotMove = new ArrayList<Player>();

	/**
	 * Per-player locations keyed by the Player object, so an entry belongs to that one session
	 * object.
	 */
	public HashMap<Player, Location> checkpoint = new HashMap<Player, Location>();

	public HashMap<Player, Location> startLocation = new HashMap<Player, Location>();

	/**
	 * Static per-player counters shared with code that holds no plugin reference.
	 */
	public static HashMap<Player, Integer> Fails = new HashMap<Player, Integer>();
	public static HashMap<Player, Integer> Checkpoint = new HashMap<Player, Integer>();

	/**
	 * Locations collected while the plugin runs; onDisable puts an iron plate back at each one.
	 */
	public List<Location> destroyedCheck = new ArrayList<Location>();

	public boolean alldatas = false;
	public boolean inGame = false;
	public static boolean inGame2 = false;
	/**
	 * Text game phase, starting as "Lobby".
	 */
	public String State = "Lobby";
	/**
	 * The lobby world name is taken from the arena config at construction, so setup always uses
	 * this saved value.
	 */
	String world = this.cfg.getString("Lobby..world");
	/**
	 * countdown, notmove and round hold scheduler task ids set elsewhere and cancelled together in
	 * stopAll.
	 */
	public int countdown;
	public int notmove;
	/**
	 * Read at construction and offset by one, e.g. a configured 15 gives 16.
	 */
	public int timeToStart = getConfig().getInt("Timer to Start") + 1;

	public int round;
	public boolean buildmode = false;
	public static String Prefix;
	public static boolean joinable = true;
	public static List<Player> GamePlayer = new ArrayList<Player>();

	/**
	 * "superjump" always gets exactly one executor, chosen by VelteVelSystem. mvo is registered
	 * only in map vote mode.
	 */
	private void loadingCommands() {
		getCommand("leave").setExecutor(new COMMAND_Leave(this));
		getCommand("build").setExecutor(new COMMAND_Build(this));
		if(getConfig().getBoolean("VelteVelSystem")){
			getCommand("mvo").setExecutor(new COMMAND_mvo(this));
			getCommand("superjump").setExecutor(new COMMAND_SuperJump_VelteVel(this));
		}
		else{
			getCommand("superjump").setExecutor(new COMMAND_SuperJump(this));
		}
	}

	/**
	 * Exactly one join and manager pair is built, picked by VelteVelSystem; the vote-item listener
	 * exists only in vote mode. No reference to any listener is kept here.
	 */
	private void registerEvents() {
		if(getConfig().getBoolean("VelteVelSystem") == false){
		new LISTENER_Join(this);
		new LISTENER_Manager(this);}
		else{
			new LISTENER_Join_VelteVel(this);
			new LISTENER_Manager_VelteVel(this);
			new LISTENER_CLickOnVoteItem(this);
		}
		// These listeners are built in both modes.
		new LISTENER_Quit(this);
		new LISTENER_ServerPing(this);
		new LISTENER_move(this);
		new LISTENER_Finish(this);
		new CHAT_Chat(this);
		new LISTENER_Items(this);
	}
	/**
	 * Connection settings come straight from mysql.yml, with the port read as text. The stats
	 * table is created only if it is missing, with a UUID column and three integer counters.
	 */
	private void ConnectMySQL() {
		File mysqlf = new File("plugins/SuperJump/mysql.yml");
		YamlConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
		mysql = new MySQL(mcfg.getString("Host"),
				mcfg.getString("Database"),
				mcfg.getString("Username"),
				mcfg.getString("Password"),
				mcfg.getString("Port"));
		mysql.update("CREATE TABLE IF NOT EXISTS jnr (UUID varchar(64), WINS int, GAMES int, Deaths int)");
	}
	/**
	 * Each block follows one pattern: load the file, addDefault, copyDefaults(true), save. Only
	 * keys missing from a file are added, so values a user changed survive every start.
	 */
	public void loadConfig() {
		if(!getDescription().getAuthors().contains("Tomlin_")){
			Bukkit.getConsoleSender().sendMessage("§4CHANGER CHANGER CHANGER");
			Bukkit.getConsoleSender().sendMessage("§4I HATE YOU!!!!");
			Bukkit.shutdown();
		}
		getConfig().addDefault("Prefix", "&7[&3SuperJump&7] ");
		getConfig().addDefault("IfIngameAllowJoin", Boolean.valueOf(false));
		getConfig().addDefault("IfCountdownAllowJoin", Boolean.valueOf(false));
		getConfig().addDefault("KickPremiumPermission", "superjump.vip");
		getConfig().addDefault("LobbyWorldName", "world");
		getConfig().addDefault("GameWorldName", "world");
		getConfig().addDefault("Fallbackserver", "lobby");
		getConfig().addDefault("MinY", Double.valueOf(0.0D));
		getConfig().addDefault("MinY Lobby", Double.valueOf(0.0D));
		getConfig().addDefault("TpBackInWater", Boolean.valueOf(true));
		getConfig().addDefault("TpBackInLava", Boolean.valueOf(true));
		getConfig().addDefault("TpBackInFire", Boolean.valueOf(false));
		getConfig().addDefault("TpBackInCobweb", Boolean.valueOf(false));
		getConfig().addDefault("RainInLobby", Boolean.valueOf(false));
		getConfig().addDefault("RainInGame", Boolean.valueOf(false));
		getConfig().addDefault("TimeInLobby", Integer.valueOf(5000));
		getConfig().addDefault("TimeInGame", Integer.valueOf(5000));
		getConfig().addDefault("Timer to Start", Integer.valueOf(15));
		getConfig().addDefault("WarmupPhase", Boolean.valueOf(true));
		getConfig().addDefault("Max Time (In Seconds)", Integer.valueOf(600));
		getConfig().addDefault("Show Join", Boolean.valueOf(true));
		getConfig().addDefault("Show Quit", Boolean.valueOf(true));
		getConfig().addDefault("PlayerCanGetDamage", Boolean.valueOf(false));
		getConfig().addDefault("FinishBlock", Integer.valueOf(57));
		getConfig().addDefault("Shutdown", Boolean.valueOf(true));
		getConfig().addDefault("EConomy-System", Boolean.valueOf(false));
		getConfig().addDefault("BlockCommands", Boolean.valueOf(true));
		getConfig().addDefault("VelteVelSystem", Boolean.valueOf(false));	
		getConfig().addDefault("EndVotePhaseAtTime", Integer.valueOf(5));
		getConfig().addDefault("Finish", Boolean.valueOf(false));
		// Defaults are copied in before saving so a fresh config.yml receives every key listed
		// above.
		getConfig().options().copyDefaults(true);
		saveConfig();
		// MOTD texts for the four phases, with & color codes left unconverted in the file.
		File MoTDs = new File("plugins/SuperJump/MOTDs.yml");
		FileConfiguration mtds = YamlConfiguration.loadConfiguration(MoTDs);
		mtds.addDefault("CountdownMode", "&6&lCountdown...");
		mtds.addDefault("InGameMode", "&c&lInGame");
		mtds.addDefault("LobbyMode", "&a&lWaiting...");
		mtds.addDefault("BuildMode", "&cBuild");
		mtds.options().copyDefaults(true);
		// A failed save is ignored here, and the file keeps whatever it held before.
		try {
			mtds.save(MoTDs);
		} catch (IOException e) {}
		// VelteVelItem.yml is only created while map vote mode is on.
		if(getConfig().getBoolean("VelteVelSystem")){
			File mv = new File("plugins/SuperJump/VelteVelItem.yml");
			FileConfiguration mvc = YamlConfiguration.loadConfiguration(mv);
			mvc.addDefault("Name", "&6Map-Vote");
			mvc.addDefault("Item", Integer.valueOf(264));
			mvc.addDefault("subID", Integer.valueOf(0));
			// getStringList returns the stored list, or an empty one when the key is missing.
			// Appending to it and using that as the default means a fresh file gets just the entry
			// added here, and an existing list is left untouched.
			List<String> Lore = mvc.getStringList("Lore");
			Lore.add("&2With this item you can vote!");
			mvc.addDefault("Lore", Lore);
			mvc.addDefault("Slot", Integer.valueOf(1));
			mvc.addDefault("InventoryName", "&6Map-Vote");
			mvc.options().copyDefaults(true);
			try {
				mvc.save(mv);
			} catch (IOException e) { }
		}
		File allowedcommands = new File("plugins/SuperJump/allowedcommands.yml");
		FileConfiguration acmd = YamlConfiguration.loadConfiguration(allowedcommands);
		// Same list pattern: a fresh file gets stats, leave and build, and an existing
		// allowedcommands list is kept as it is.
		List<String> allowedcommandsList = acmd.getStringList("allowedcommands");
		allowedcommandsList.add("stats");
		allowedcommandsList.add("leave");
		allowedcommandsList.add("build");
		acmd.addDefault("allowedcommands", allowedcommandsList);
		acmd.options().copyDefaults(true);
		try {
			acmd.save(allowedcommands);
		} catch (IOException e) {}
		File soundsf = new File("plugins/SuperJump/Sounds.yml");
		FileConfiguration sounds = YamlConfiguration.loadConfiguration(soundsf);
		sounds.addDefault("CountdownSoundEnable", Boolean.valueOf(true));
		sounds.addDefault("CountdownSound", "note.pling");
		sounds.addDefault("SendPlayerCheckpointSound", Boolean.valueOf(true));
		sounds.addDefault("ReachedCheckpoint", "mob.wolf.whine");
		sounds.addDefault("SendPlayerFinishSound", Boolean.valueOf(true));
		sounds.addDefault("FinishSound", "random.levelup");
		sounds.addDefault("sendFinishSoundToAll", Boolean.valueOf(false));
		sounds.addDefault("LooserSound", "mob.bat.death");
		sounds.addDefault("sendOtherSoundToLooser", Boolean.valueOf(true));
		sounds.options().copyDefaults(true);
		try {
			sounds.save(soundsf);
		}
		catch (IOException e) {
			Bukkit.getConsoleSender().sendMessage("§cError: §eSounds.yml crashed!");
		}
		// sendFinishSound checks sendFinishSoundToAll first, so with both flags true the loser
		// sound would never play. The rewrite settles this by keeping sendOtherSoundToLooser and
		// turning the other flag off, then saving.
		if(sounds.getBoolean("sendFinishSoundToAll") & sounds.getBoolean("sendOtherSoundToLooser") && sounds.getBoolean("SendPlayerFinishSound")){
			Bukkit.getConsoleSender().sendMessage("§cError: §eSounds.yml[sendFinishSoundToAll and sendOtherSoundToLooser are both true! That's not possible! Changing...");
			sounds.set("sendFinishSoundToAll", false);
			sounds.set("sendOtherSoundToLooser", true);  
			Bukkit.getConsoleSender().sendMessage("§aFixed! Continue Loading...");
			try {
				sounds.save(soundsf);
			}
			catch (IOException e) {}
		}

		// Enabled defaults to true, so a fresh install tries to connect with root on the local
		// host at port 3306.
		File mysqlf = new File("plugins/SuperJump/mysql.yml");
		FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
		mcfg.addDefault("Enabled", Boolean.valueOf(true));
		mcfg.addDefault("ActivateStatsCommand", Boolean.valueOf(true));
		mcfg.addDefault("Username", "root");
		mcfg.addDefault("Password", "");
		mcfg.addDefault("Port", "3306");
		mcfg.addDefault("Database", "SuperJump");
		mcfg.addDefault("Host", "127.0.0.1");
		mcfg.options().copyDefaults(true);
		try {
			mcfg.save(mysqlf);
		} catch (IOException e) {}
		File items = new File("plugins/SuperJump/Items.yml");
		FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
		icfg.addDefault("BackToCheckPointItemEnabled", Boolean.valueOf(false));
		icfg.addDefault("BackToCheckPointItemName", "&cBack to Checkpoint!");
		icfg.addDefault("BackToCheckPointItemID", Integer.valueOf(378));
		icfg.addDefault("BackToCheckpointSlot", Integer.valueOf(9));
		icfg.options().copyDefaults(true);
		try {
			icfg.save(items);
		} catch (IOException e) {}
		File Chat = new File("plugins/SuperJump/chat.yml");
		FileConfiguration cchat = YamlConfiguration.loadConfiguration(Chat);

		cchat.addDefault("EnableChat", Boolean.valueOf(true));
		cchat.addDefault("EnableChatDesign", Boolean.valueOf(true));
		cchat.addDefault("Chat-Design", "&a%player%&7 | &2>> &7%message%");
		cchat.addDefault("Censor words", Boolean.valueOf(true));
		cchat.addDefault("ReplaceWord", Boolean.valueOf(false));
		cchat.addDefault("ReplaceWith", "*");
		cchat.addDefault("MessageBlockedMessage", "&cDon't write such words!");
		cchat.addDefault("CooldownEnabled", Boolean.valueOf(false));
		cchat.addDefault("Cooldown", Integer.valueOf(3));
		cchat.addDefault("Cooldown Message", "&cPlease wait before write again!");
		cchat.options().copyDefaults(true);
		try {
			cchat.save(Chat);
		} catch (IOException e) {}
		// The denied words file has no .yml extension; YamlConfiguration reads and writes it all
		// the same.
		File Censored = new File("plugins/SuperJump/deniedWords");
		FileConfiguration bwords = YamlConfiguration.loadConfiguration(Censored);
		List<String> deniedWords = bwords.getStringList("WordsDenied");
		deniedWords.add("Dummkopf");
		bwords.addDefault("WordsDenied", deniedWords);
		bwords.options().copyDefaults(true);
		try {
			bwords.save(Censored);
		} catch (IOException e) {}
		if(!getDescription().getAuthors().contains("Tomlin_")){
			Bukkit.getConsoleSender().sendMessage("§4CHANGER CHANGER CHANGER");
			Bukkit.getConsoleSender().sendMessage("§4I HATE YOU!!!!");
			Bukkit.shutdown();
		}
		// These locals shadow the file and cfg fields, so this block writes messages.yml and
		// leaves the in-memory arena config alone.
		File file = new File("plugins/SuperJump/messages.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.addDefault("NoPermission", "&cYou don't have enough permission!");
		cfg.addDefault("NoData", "&cNo Data! Please contact a Admin!");
		cfg.addDefault("NoDataAdmin", "&cNo Data! Please use /superjump");
		cfg.addDefault("IfIngameAllowJoin", Boolean.valueOf(false));
		cfg.addDefault("IfCountdownAllowJoin", Boolean.valueOf(false));
		cfg.addDefault("KickPremiumPermission", "superjump.vip");
		cfg.addDefault("QuitMessage", "&6&l%player% &7has left the Game! [&5%ingame%&7/&52&7]");
		cfg.addDefault("JoinMessage", "&6&l%player% &7has joined the Game! [&5%ingame%&7/&52&7]");
		cfg.addDefault("CountdownMessage", "&6The Game will start in &b%time% &6seconds !");
		cfg.addDefault("CountdownEndMessage", "&6The Game will start &bnow&6!");
		cfg.addDefault("StartMessage", "&2SuperJump started! Teleporting! Starting Warmup...");
		cfg.addDefault("WarmUpCountdownMessage", "&b%time%&6...");
		cfg.addDefault("WarmupGoMessage", "&6GO!!!");
		cfg.addDefault("RoundOverMinuteMessage", "&6The Round is over in: &b%time% &6Minutes");
		cfg.addDefault("RoundOverSecondMessage", "&6The Round is over in: &b%time% &6Seconds");
		cfg.addDefault("RoundOverMessage", "&cThe Round is over!");
		cfg.addDefault("NoSpace", "&cNo Space!");
		cfg.addDefault("ServerRestartCountdownMessage", "&cServer is restarting in %time% Seconds.");
		cfg.addDefault("ServerisRestartingMessage", "&cServer restarting now!");
		cfg.addDefault("ServerisReloadingMessage", "&cServer is reloading!");
		cfg.addDefault("CancelledMessage", "&4Superjump was cancelled because &6%player% &4left the game!");
		cfg.addDefault("FinishLine1", "&b&l===================================");
		cfg.addDefault("FinishLine2", "");
		cfg.addDefault("FinishLine3", "&6Winner: &4&l%winner%");
		cfg.addDefault("FinishLine4", "&6Map Name: &4&l%mapname%");
		cfg.addDefault("FinishLine5", "&6Builder of the Map: &4&l%builder%");
		cfg.addDefault("FinishLine6", "");
		cfg.addDefault("FinishLine7", "&b&l===================================");
		cfg.addDefault("LoadingStats", "&cLoading Stats...");
		cfg.addDefault("Stats1", "&b&l===================================");
		cfg.addDefault("Stats2", "");
		cfg.addDefault("Stats3", "&6Wins: &4&l%winner%");
		cfg.addDefault("Stats4", "&6Games: &4&l%games%");
		cfg.addDefault("Stats5", "&6Deaths: &4&l%deaths%");
		cfg.addDefault("Stats6", "");
		cfg.addDefault("Stats7", "&b&l===================================");
		cfg.addDefault("NoDataConnectionMySQL", "&cNo Connection to the MySQL Database.");
		cfg.addDefault("CheckpointMessage", "&b&lCheckpoint &2was set &aSuccefully!");
		cfg.addDefault("ArenaWon", "&2The Arena §e%arenaname% &2won the voting!");
		cfg.addDefault("VotePhaseOver", "&cVote Phase Ended!");
		cfg.addDefault("AlreadyVoted", "&cYou already voted!");
		cfg.addDefault("YouVoted", "&2You voted for the Map: §e%arenaname%");
		cfg.options().copyDefaults(true);
		try {
			cfg.save(file);
		} catch (IOException e) {}
	}
	/**
	 * Called from onEnable after loadConfig, with or without an earlier config.yml. It uses the
	 * same default-then-save pattern as loadConfig.
	 */
	public void loadScoreboard() {
		// Scoreboard keys are used exactly as written, dots included; each design list uses the
		// same append-as-default pattern as loadConfig.
		File sfile = new File("plugins/SuperJump/scoreboard.yml");
		FileConfiguration scfg = YamlConfiguration.loadConfiguration(sfile);
		scfg.addDefault("Design", "Fails");
		scfg.addDefault("LobbyScoreboardEnabled", Boolean.valueOf(false));
		scfg.addDefault("NoVote", "&cNoVote");
		scfg.addDefault("LobbyHeader", "&6Lobby");
		scfg.addDefault("FailsHeader", "&cFails");
		scfg.addDefault("StatsHeader", "&cStats");
		scfg.addDefault("AllHeader", "&cStats + Fails");
		// On a fresh file the Lobby design gets two map name and vote lines; an existing list is
		// kept.
		List<String> Lobby = scfg.getStringList("ScoreboardDesigns...Lobby");
		Lobby.add("%mapname1%");
		Lobby.add("&9Votes: %votes1%");
		Lobby.add(" ");
		Lobby.add("%mapname2%");
		Lobby.add("&9Votes: %votes2%");
		scfg.addDefault("ScoreboardDesigns...Lobby", Lobby);
		List<String> Fails = scfg.getStringList("ScoreboardDesigns...Fails");
		Fails.add("&c%Player1%&7: &3%Fails1%");
		Fails.add(" ");
		Fails.add("&c%Player2%&7: &3%Fails2%");
		Fails.add("§bCheckpoints");
		Fails.add("&c%Player1%&7: &3%Check1%");
		Fails.add("&c%Player2%&7: &3%Check2%");
		scfg.addDefault("ScoreboardDesigns...Fails", Fails);
		List<String> Stats = scfg.getStringList("ScoreboardDesigns...Stats");
		Stats.add("&6Wins");
		Stats.add("&c%Wins%");
		Stats.add(" ");
		Stats.add("&6Games");
		Stats.add("&c%Games%");
		Stats.add("  ");
		Stats.add("&6Deaths");
		Stats.add("&c%Deaths%");
		scfg.addDefault("ScoreboardDesigns...Stats", Stats);
		List<String> All = scfg.getStringList("ScoreboardDesigns...All");
		All.add("&6Wins");
		All.add("&c%Wins%");
		All.add("   ");
		All.add("&6Games");
		All.add("&c%Games%");
		All.add("  ");
		All.add("&6Deaths");
		All.add("&c%Deaths%");
		All.add("&b==========");
		All.add("§cFails");
		All.add("&c%Player1%&7: &3%Fails1%");
		All.add(" ");
		All.add("&c%Player2%&7: &3%Fails2%");
		All.add("§bCheckpoints");
		All.add("&c%Player1%&7: &3%Check1%");
		All.add("&c%Player2%&7: &3%Check2%");
		scfg.addDefault("ScoreboardDesigns...All", All);
		scfg.options().copyDefaults(true);
		try {
			scfg.save(sfile);
		} catch (IOException e) {}
	}

	/**
	 * Help text for the setup subcommands, sent only to the given player.
	 */
	public void sendHelp(Player p) {
		p.sendMessage("§c=============== §3SuperJump §c===============");
		p.sendMessage("§bPlugin Created by: §2§lTomlin_");
		p.sendMessage("§bPlugin version: §2§l" + getDescription().getVersion());
		p.sendMessage("§c/superjump setpos1 - Set the Spawn for Player 1");
		p.sendMessage("§c/superjump setpos2 - Set the Spawn for Player 2");
		p.sendMessage("§c/superjump setlobby - Set the Lobby of the Game.");
		p.sendMessage("§c/superjump setbuilder <Builder of the Map> - Set the Builder of the Map");
		p.sendMessage("§c=========================================");
	}
	/**
	 * Builds the BungeeCord plugin message, two UTF strings "Connect" and the server name, and
	 * sends it through the player. The server name comes from Fallbackserver, which defaults to
	 * "lobby".
	 */
	public void connect(Player p) {
		String server = getConfig().getString("Fallbackserver");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// The stream writes into memory, so the catch only prints a trace and the message is still
		// sent.
		try {
			out.writeUTF("Connect");
			out.writeUTF(server);
		} catch (IOException e) {
			e.printStackTrace();
		}
		p.sendPluginMessage(this, "BungeeCord", b.toByteArray());
	}
	/**
	 * Resets the player's level to 0 and teleports them to the lobby stored in arena.yml.
	 */
	public void setup(Player p){
		p.setLevel(0);
		double x = this.cfg.getDouble("Lobby..x");
		double y = this.cfg.getDouble("Lobby..y");
		double z = this.cfg.getDouble("Lobby..z");
		double pitch = this.cfg.getDouble("Lobby..pitch");
		double yaw = this.cfg.getDouble("Lobby..yaw");
		// Pitch and yaw are stored as doubles and cast to float because Location keeps them as
		// floats.
		Location lobby = new Location(Bukkit.getWorld(this.world), x, y, z);
		lobby.setPitch((float)pitch);
		lobby.setYaw((float)yaw);
		p.teleport(lobby);
	}
	/**
	 * Takes one occurrence of the player out of each list and does nothing when the player is
	 * absent.
	 */
	public void removeLists(Player p){
		if(inLobby.contains(p))
			inLobby.remove(p);
		if(NotMove.contains(p))
			NotMove.remove(p);
	}
	/**
	 * The commands act on the player who runs them; the console gets a notice instead.
	 */
	public static boolean isPlayer(CommandSender sender){
		if(!(sender instanceof Player)){
			sender.sendMessage("§cOnly players can use this command!");
			return false;
		}
		return true;
	}
	/**
	 * Clears the static game flag first, so isInGame reports false, then cancels the three stored
	 * scheduler tasks.
	 */
	public void stopAll(){
		inGame2 = false;
		Bukkit.getScheduler().cancelTask(countdown);
		Bukkit.getScheduler().cancelTask(notmove);
		Bukkit.getScheduler().cancelTask(round);
	}
	/**
	 * Needs both the Vault plugin and a registered Economy provider; each missing step returns
	 * false and leaves eco null. Vault.yml is written only when it does not exist yet, so an
	 * existing file is never refilled with defaults.
	 */
	private boolean setupEconomy() {
		Bukkit.getConsoleSender().sendMessage("§eChecking Vault...");
		if (getServer().getPluginManager().getPlugin("Vault") == null) {

			Bukkit.getConsoleSender().sendMessage("§c§lVault not found! Money-System deactivated!");
			return false;
		}
		Bukkit.getConsoleSender().sendMessage("§aVault was found! Bridge created!");
		Bukkit.getConsoleSender().sendMessage("§eChecking Money-System...");
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			Bukkit.getConsoleSender().sendMessage("§c§lNo Money-System was found!");
			return false;
		}
		Bukkit.getConsoleSender().sendMessage("§2Money-System was found!");
		File file = new File("plugins/SuperJump/Vault.yml");
		if(!file.exists()){
			Bukkit.getConsoleSender().sendMessage("§eCreating Vault.yml...");
			YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			cfg.addDefault("AddMoneyPerCheckpoint", 1D);
			cfg.addDefault("AddMoneyPerWin", 10D);
			cfg.addDefault("RemoveMoneyPerDie", 0D);
			cfg.addDefault("RemoveMoneyPerLeaveInGame", 10D);
			cfg.addDefault("AddMessageEnabled", true);
			cfg.addDefault("RemoveMessageEnabled", true);
			cfg.addDefault("AddMessage", "&2You got &6%money% &2money. &2New Balance: &6%balance%");
			cfg.addDefault("RemoveMessage", "&2You lost &6%money% &2money. &2New Balance: &6%balance%");
			cfg.options().copyDefaults(true);
			try {
				cfg.save(file);
			}
			catch (IOException e) {
				Bukkit.getConsoleSender().sendMessage("§c!ERROR! &4Please Contact the Developer");
				return false;
			}
			Bukkit.getConsoleSender().sendMessage("§eCreated!");
		}
		// eco is assigned last, so any earlier failure keeps every money helper a no-op.
		eco = rsp.getProvider();
		if(eco != null)
			return true;
		return false;
	}
	/**
	 * Reads Vault.yml fresh on each call, so file edits apply at once. An amount of 0 skips both
	 * the deposit and the message.
	 */
	public static void AddMoneyWin(Player p){
		if(eco == null)
			return;
		File file = new File("plugins/SuperJump/Vault.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getDouble("AddMoneyPerWin") == 0)
			return;
		eco.depositPlayer(p, cfg.getDouble("AddMoneyPerWin"));
		// The message is built after the deposit, so %balance% shows the new total; e.g.
		// AddMoneyPerWin 10 gives "10.0" in place of %money%.
		if(cfg.getBoolean("AddMessageEnabled"))
			p.sendMessage(Prefix + cfg.getString("AddMessage").replace("&", "§").replace("%balance%", String.valueOf(eco.getBalance(p))).replace("%money%", String.valueOf(cfg.getDouble("AddMoneyPerWin"))));
	}
	/**
	 * Same steps as AddMoneyWin, using AddMoneyPerCheckpoint as the amount.
	 */
	public static void AddMoneyCheckpoint(Player p){
		if(eco == null)
			return;
		File file = new File("plugins/SuperJump/Vault.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getDouble("AddMoneyPerCheckpoint") == 0)
			return;
		eco.depositPlayer(p, cfg.getDouble("AddMoneyPerCheckpoint"));
		if(cfg.getBoolean("AddMessageEnabled"))
			p.sendMessage(Prefix + cfg.getString("AddMessage").replace("&", "§").replace("%balance%", String.valueOf(eco.getBalance(p))).replace("%money%", String.valueOf(cfg.getDouble("AddMoneyPerCheckpoint"))));
	}
	/**
	 * Same pattern as the deposit helpers, but it withdraws RemoveMoneyPerDie, which defaults to
	 * 0, so it stays off until it is configured.
	 */
	public static void RemoveMoneyDie(Player p){
		if(eco == null)
			return;
		File file = new File("plugins/SuperJump/Vault.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getDouble("RemoveMoneyPerDie") == 0)
			return;
		eco.withdrawPlayer(p, cfg.getDouble("RemoveMoneyPerDie"));
		if(cfg.getBoolean("RemoveMessageEnabled"))
			p.sendMessage(Prefix + cfg.getString("RemoveMessage").replace("&", "§").replace("%balance%", String.valueOf(eco.getBalance(p))).replace("%money%", String.valueOf(cfg.getDouble("RemoveMoneyPerDie"))));
	}
	/**
	 * Withdraws RemoveMoneyPerLeaveInGame, default 10, and reports it with RemoveMessage when that
	 * is enabled.
	 */
	public static void RemoveMoneyLeaveInGame(Player p){
		if(eco == null)
			return;
		File file = new File("plugins/SuperJump/Vault.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getDouble("RemoveMoneyPerLeaveInGame") == 0)
			return;
		eco.withdrawPlayer(p, cfg.getDouble("RemoveMoneyPerLeaveInGame"));
		if(cfg.getBoolean("RemoveMessageEnabled"))
			p.sendMessage(Prefix + cfg.getString("RemoveMessage").replace("&", "§").replace("%balance%", String.valueOf(eco.getBalance(p))).replace("%money%", String.valueOf(cfg.getDouble("RemoveMoneyPerLeaveInGame"))));
	}
	/**
	 * Each online player gets a console playsound command aimed at their own current coordinates,
	 * so the sound plays where they stand.
	 */
	public static void playCountdownSound(){
		File soundsf = new File("plugins/SuperJump/Sounds.yml");
		FileConfiguration sounds = YamlConfiguration.loadConfiguration(soundsf);
		if(sounds.getBoolean("CountdownSoundEnable")){
			for(Player p: Bukkit.getOnlinePlayers()) {
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "playsound " + sounds.getString("CountdownSound") + " " + p.getName() + " " + p.getLocation().getX() + " " + p.getLocation().getY() + " " + p.getLocation().getZ());
			}
		}
		else
			return;
	}
	/**
	 * With SendPlayerFinishSound on there are three outcomes: everyone hears FinishSound; the
	 * winner hears FinishSound while every other online player hears LooserSound; or nothing
	 * plays. Players are compared by reference to skip the winner.
	 */
	public static void sendFinishSound(Player winner){
		File soundsf = new File("plugins/SuperJump/Sounds.yml");
		FileConfiguration sounds = YamlConfiguration.loadConfiguration(soundsf);
		if(sounds.getBoolean("SendPlayerFinishSound")){
			if(sounds.getBoolean("sendFinishSoundToAll")){
				for(Player p: Bukkit.getOnlinePlayers()) {
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "playsound " + sounds.getString("FinishSound") + " " + p.getName() + " " + p.getLocation().getX() + " " + p.getLocation().getY() + " " + p.getLocation().getZ());
				}
			}
			else if(sounds.getBoolean("sendOtherSoundToLooser")){
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "playsound " + sounds.getString("FinishSound") + " " + winner.getName() + " " + winner.getLocation().getX() + " " + winner.getLocation().getY() + " " + winner.getLocation().getZ());
				for(Player online: Bukkit.getOnlinePlayers()) {
					if(online != winner)
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "playsound " + sounds.getString("LooserSound") + " " + online.getName() + " " + online.getLocation().getX() + " " + online.getLocation().getY() + " " + online.getLocation().getZ());
				}
			}
			else
				return;
		}
	}
	/**
	 * Returns the static flag boxed as a Boolean; stopAll sets it false.
	 */
	public static Boolean isInGame(){
		return inGame2;		
	}
}

/*
 * Handles each player join for a two-player arena game: it resets the player, fixes lobby time and
 * weather, and then decides whether the player enters the lobby, watches as a hidden spectator,
 * replaces a non-premium player, or is kicked. Once the game player list reaches two, a one-second
 * countdown on plugin.timeToStart runs. At zero it either puts both players on the arena positions
 * and starts the round, optionally after a short warmup freeze, or starts a restart countdown when
 * the online count is not two. A round ends when its own timer hits zero: everyone goes back to
 * the lobby and, three seconds later, is sent to the fallback server over the BungeeCord channel
 * before a reload or shutdown. Most state lives on Main and the plugin instance (State, inLobby,
 * GamePlayer, joinable, inGame2, task ids), and arena.yml, messages.yml, Items.yml and mysql.yml
 * are read again from disk at each use.
 */
package Listener;

import Events.SJGameFinishedEvent;
import Events.SJGameStartEvent;

import MySQL.SQLStats;

import Scoreboard.ScoreboardVar;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Bukkit listener whose single handler does all join handling; it also owns the warmup counter,
 * the restart counter and the spawn index that the scheduled tasks it creates read and change.
 */
public class LISTENER_Join implements Listener{
	/**
	 * Plugin instance used for config, scheduling and shared game state; set once in the
	 * constructor.
	 */
	private Main plugin;
	/**
	 * Warmup counter, a static field shared by all instances. The warmup task decrements it before
	 * announcing, so from 4 it announces 3, 2, 1 and 0, and at 0 it also releases movement and
	 * starts the round.
	 */
	public static int notmove = 4;
	/**
	 * Restart counter for the not-enough-players path; only the restart task changes it, by one
	 * per run.
	 */
	private int countdown = 11;
	/**
	 * Task ids: the lobby time task, registered at the first join, and the restart countdown,
	 * cancelled when it reaches 0.
	 */
	private int lobbyTime = -1, restart;
	/**
	 * Arena position index for the start teleport. It is incremented before each lookup, so the
	 * first player in GamePlayer gets Pos1 and the second gets Pos2.
	 */
	int spawn = 0;
	/**
	 * Registers this instance with the plugin manager, so constructing it is enough to receive
	 * joins; a second instance would register a second handler.
	 */
	public LISTENER_Join(Main main) {
		plugin = main;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Runs on every join. Inventory, health and hunger are reset before any check, so even players
	 * later kicked for build mode or a full game lose their inventory. A slot in the game requires
	 * complete arena data; without it the player only gets a message and is never added to inLobby
	 * or GamePlayer.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// arena.yml is read fresh on every join, so edits to it apply without a reload; only the
		// presence of its keys matters in this method.
		File file = new File("plugins/SuperJump/arena.yml");
	    FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	    final Player p = e.getPlayer();
	    p.getInventory().clear();
	    // Outside a running round the player is set to survival. The complete-data path sets
	    // survival again anyway, so this check mainly decides the mode of players who meet the
	    // missing-data branch.
	    if(!plugin.State.equalsIgnoreCase("InGame")){
	    	p.setGameMode(GameMode.SURVIVAL);
	    }
	    p.setHealth(20.0);
	    p.setFoodLevel(20);
	    // Sets the lobby world time at once. Bukkit.getWorld returns null for a world name that
	    // isn't loaded, which would make this line throw.
	    Bukkit.getWorld(plugin.getConfig().getString("LobbyWorldName")).setTime(plugin.getConfig().getLong("TimeInLobby"));
	    if(plugin.getConfig().getBoolean("RainInLobby") == true){
	    	// Weather is set by dispatching the weather command as the console, on every join.
	    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather rain");
	    }else{
	    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather clear");
	    }
	    // Every 200 ticks, ten seconds, starting immediately, the lobby time is set again so it
	    // stays fixed. One task serves every join.
	    if(lobbyTime == -1) lobbyTime = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
	              @Override
	                public void run() {
	            	  Bukkit.getWorld(plugin.getConfig().getString("LobbyWorldName")).setTime(plugin.getConfig().getLong("TimeInLobby"));
	              }
	        }, 0L, 200L);
	    
	    // Build mode admits only holders of superjump.admin. Others are kicked at once, before any
	    // game bookkeeping, so they never enter inLobby or GamePlayer.
	    if(plugin.buildmode == true){
	    	if(p.hasPermission("superjump.admin") == false){
	    		p.kickPlayer("§cBuild Mode!");
	    		return;
	    	}
	    }
	    
	    // The prefix has its & codes turned into § formatting codes, as do all messages below; a
	    // missing Prefix key would throw here.
	    String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");    
	    // All four keys must exist. The single & evaluates every contains call, and any missing
	    // key leaves the player out of the game.
	    if((cfg.contains("Pos1") & cfg.contains("Pos2") & cfg.contains("Lobby") & cfg.contains("Arena Builder")) != true){
	    	// Ops and admins get the NoDataAdmin text; everyone else gets NoData.
	    	if(!p.isOp() & !p.hasPermission("superjump.admin")){
	    		File file2 = new File("plugins/SuperJump/messages.yml");
	    	    FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
	    		p.sendMessage(Prefix + cfg2.getString("NoData").replace("&", "§"));
	    	}else{
	    		File file2 = new File("plugins/SuperJump/messages.yml");
	    	    FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
	    		p.sendMessage(Prefix + cfg2.getString("NoDataAdmin").replace("&", "§"));
	    	}
	    }else{
	    	// alldatas records that a join found the arena data complete; nothing in this handler
	    	// sets it back.
	    	plugin.alldatas = true;
	    	p.setGameMode(GameMode.SURVIVAL);
			// The join is restricted when the lobby already holds exactly two players or
			// Main.joinable is false, as it becomes at game start; the single | evaluates both
			// sides.
			if((plugin.inLobby.size() == 2 | Main.joinable == false) == true){
				// With IfIngameAllowJoin off, every restricted join ends in a kick, even during
				// the lobby countdown.
				if(plugin.getConfig().getBoolean("IfIngameAllowJoin") == false){
			    	 e.setJoinMessage(null);
			    	 // The kick is delayed 20 ticks, one second, rather than done inside the join
			    	 // event; the join message is suppressed now, so the brief join is not
			    	 // announced.
			    	 Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			    		 public void run() {
			    			 // inKick is true only while kickPlayer runs, so code that reacts to
			    			 // the resulting quit during that call sees it set.
			    			 Main.inKick = true;
			    			 e.setJoinMessage(null);
			    			 File file2 = new File("plugins/SuperJump/messages.yml");
			 			     FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
			    			 p.kickPlayer(cfg2.getString("NoSpace").replace("&", "§"));
			    			 Main.inKick = false;
			        	}}, 20L);
			    	 return;
			    } else if(plugin.State.equalsIgnoreCase("InGame") && Main.inGame2 == true){
			    	// join as hidden spectator at the first game player
			    	e.setJoinMessage("");
			    	// Teleports the spectator to the first online player found in GamePlayer; if
			    	// none is online, the joiner stays where they spawned.
			    	for(Player on : Bukkit.getOnlinePlayers()){
			    		if(Main.GamePlayer.contains(on)){
				    		e.getPlayer().teleport(on.getLocation());break;
			    		}
			    	}
			    	// Each game player hides the joiner, so the spectator can watch without being
			    	// seen by them. The return below keeps the spectator out of inLobby and
			    	// GamePlayer.
			    	for(Player o : Main.GamePlayer){
			    		o.hidePlayer(e.getPlayer());
			    	}
			    	e.getPlayer().setGameMode(GameMode.ADVENTURE);
			    	return;
			    }else{
			    	// Reached by a restricted join that is not a spectator case, such as a full
			    	// lobby before the round starts; with IfCountdownAllowJoin off it is a plain
			    	// delayed kick.
			    	if(plugin.getConfig().getBoolean("IfCountdownAllowJoin") == false){
				    	 e.setJoinMessage(null);
				    	 Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				    		 public void run() {
				    			 Main.inKick = true;
				    			 e.setJoinMessage(null);
				    			 File file2 = new File("plugins/SuperJump/messages.yml");
				 			     FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
								 p.kickPlayer(cfg2.getString("NoSpace").replace("&", "§"));
				    			 Main.inKick = false;
				        	}}, 20L);
				    	 return;
				 	}else{
				 		// A joiner holding the KickPremiumPermission permission may take the place
				 		// of someone without it; a joiner without it is kicked a second later.
				 		String permission = plugin.getConfig().getString("KickPremiumPermission");
				 			if(!p.hasPermission(permission)){
				    			 e.setJoinMessage(null);
				    			 Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						    		 public void run() {
						    			 Main.inKick = true;
						    			 e.setJoinMessage(null);
						    			 File file2 = new File("plugins/SuperJump/messages.yml");
						 			     FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
										 p.kickPlayer(cfg2.getString("NoSpace").replace("&", "§"));	 
						    			 Main.inKick = false;
						        	}}, 20L);
				    			 return;
				    		}else{
				    			// premium join: kick the first player without the premium permission
				    			Boolean success = false;
				    			// Scans online players in iteration order and removes only the
				    			// first one lacking the permission; the joiner holds it, so never
				    			// matches themself.
				    			for(Player on : Bukkit.getOnlinePlayers()){
				    				// The kicked player is swapped out of GamePlayer for the
				    				// joiner before the message is built, so %ingame% shows the
				    				// count after the swap. The kick reason is empty.
				    				if(!on.hasPermission(permission)){on.kickPlayer("");success =true;Main.GamePlayer.add(e.getPlayer());Main.GamePlayer.remove(on);File file2 = new File("plugins/SuperJump/messages.yml");FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);e.setJoinMessage(Prefix + cfg2.getString("JoinMessage").replace("%ingame%", String.valueOf(Main.GamePlayer.size())).replace("&", "§").replace("%player%", p.getDisplayName()));
					                   	    break;
				    				}
				    			}
				    			// When every online player holds the permission there is no one to
				    			// replace, so the joiner is kicked instead.
				    			if(!success){
				    				 e.setJoinMessage(null);
					    			 Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							    		 public void run() {
							    			 Main.inKick = true;
							    			 e.setJoinMessage(null);
							    			 File file2 = new File("plugins/SuperJump/messages.yml");
							 			     FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
											 p.kickPlayer(cfg2.getString("NoSpace").replace("&", "§"));	 
							    			 Main.inKick = false;
							        	}}, 20L);
					    			 return;
				    			}
				    		}
				    }
						
			    }
			}
			// Players who pass all checks are handed to plugin.setup before being recorded in
			// inLobby, whose size is the lobby-full test above, and in GamePlayer.
			plugin.setup(p);
			
			plugin.inLobby.add(p);
			// After a premium swap p is in GamePlayer already, as in LISTENER_Join_VelteVel.
			if(!Main.GamePlayer.contains(p)) Main.GamePlayer.add(p);
			
			// With Show Join on, the join message becomes the configured one, with %ingame% filled
			// from GamePlayer's size after this join. Otherwise the server's default message
			// stays, or the premium message set above.
			if((plugin.getConfig().getBoolean("Show Join") == true)){
				File file2 = new File("plugins/SuperJump/messages.yml");
			    FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
			    e.setJoinMessage(Prefix + cfg2.getString("JoinMessage").replace("%ingame%", String.valueOf(Main.GamePlayer.size())).replace("&", "§").replace("%player%", p.getDisplayName()));
			}
			
			// The start countdown is scheduled when this join brings GamePlayer to exactly two;
			// joins that take it past two do not start another.
			if(Main.GamePlayer.size() == 2){
				plugin.inGame = true;
				// State is "Premium" during the countdown, which is not "InGame". This keeps the
				// spectator branch closed and lets the game mode reset at the top still apply.
				plugin.State = "Premium";
				// The countdown runs every 20 ticks, one second, starting at once. Its id is kept
				// in plugin.countdown so that both outcomes at zero can cancel it.
				plugin.countdown = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){
					@Override
					public void run() {
						// timeToStart is lowered before any check, so a start value of 31 makes
						// the first run announce 30; each announcement shows the value after the
						// decrement.
						plugin.timeToStart--;
						// Announcements fall at 30, 25, 20, 15 and 10 seconds, then every second
						// from 5 to 1; zero is handled separately below.
						if(plugin.timeToStart == 30){
							File file2 = new File("plugins/SuperJump/messages.yml");
							FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
							Main.playCountdownSound();
							Bukkit.broadcastMessage(Prefix + cfg2.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
						}
						if(plugin.timeToStart == 25){
							File file2 = new File("plugins/SuperJump/messages.yml");
							FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
							Main.playCountdownSound();
							Bukkit.broadcastMessage(Prefix + cfg2.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
						}
						if(plugin.timeToStart == 20){
							File file2 = new File("plugins/SuperJump/messages.yml");
							FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
							Main.playCountdownSound();
							Bukkit.broadcastMessage(Prefix + cfg2.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
						}
						if(plugin.timeToStart == 15){
							File file2 = new File("plugins/SuperJump/messages.yml");
							FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
							Main.playCountdownSound();
							Bukkit.broadcastMessage(Prefix + cfg2.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
						}
						if(plugin.timeToStart == 10){
							File file2 = new File("plugins/SuperJump/messages.yml");
							FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
							Main.playCountdownSound();
							Bukkit.broadcastMessage(Prefix + cfg2.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
						}
						// True for every value of 5 or less; the inner check skips 0, so this
						// announces 5, 4, 3, 2 and 1.
						if((plugin.timeToStart <= 5 |plugin.timeToStart == 5) == true){
							File file2 = new File("plugins/SuperJump/messages.yml");
							FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
							if(plugin.timeToStart != 0){
								Main.playCountdownSound();
								Bukkit.broadcastMessage(Prefix + cfg2.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
							}
						}
						// The experience level of every online player, spectators included, shows
						// the remaining seconds, ending at 0 on the last run.
						for(Player players : Bukkit.getOnlinePlayers()) {
							players.setLevel(plugin.timeToStart);	
						}
						// At zero the game starts only if exactly two players are online. When
						// warmup is on, CountdownEndMessage is skipped and StartMessage is
						// broadcast later instead.
						if(plugin.timeToStart == 0){
							if(plugin.getConfig().getBoolean("WarmupPhase") == false){
								File file2 = new File("plugins/SuperJump/messages.yml");
								FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
								Bukkit.broadcastMessage(Prefix + cfg2.getString("CountdownEndMessage").replace("&", "§"));
							}
							// Counts all online players, not GamePlayer, so a spectator being
							// online changes the outcome.
							if(Bukkit.getOnlinePlayers().size() == 2){
								Bukkit.getScheduler().cancelTask(plugin.countdown);
								File file2 = new File("plugins/SuperJump/messages.yml");
								FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
								File file = new File("plugins/SuperJump/arena.yml");
								FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
								// Each game player is teleported to the position read from the
								// keys "Pos" + n + "..world", x, y, z, pitch and yaw, and that
								// location is stored in startLocation.
								for(Player all : Main.GamePlayer){
									spawn++;
									World world = Bukkit.getWorld(cfg.getString("Pos" + spawn + "..world"));
									double x = cfg.getDouble("Pos" + spawn +"..x");
									double y = cfg.getDouble("Pos" + spawn + "..y");
									double z = cfg.getDouble("Pos" + spawn + "..z");
									double pitch = cfg.getDouble("Pos" + spawn  + "..pitch");
									double yaw = cfg.getDouble("Pos" + spawn + "..yaw");
									Location loc = new Location(world,x,y,z);
									loc.setYaw((float) yaw);
									loc.setPitch((float) pitch);
									all.teleport(loc);
									plugin.startLocation.put(all, loc);
								}
								// The back-to-checkpoint item is given only when Items.yml enables
								// it. Its slot is 1-based in the file, so BackToCheckpointSlot 1
								// puts it at inventory index 0, the first hotbar slot.
								File items = new File("plugins/SuperJump/Items.yml");
								FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
								Boolean BTCEnabled = icfg.getBoolean("BackToCheckPointItemEnabled");
								if(BTCEnabled){
									String BTCName = icfg.getString("BackToCheckPointItemName").replace("&", "§");
									int BTCSlot = icfg.getInt("BackToCheckpointSlot");
									int BTCID;
									int BTCsubID = 0;
									// item id may be given as "id:subid"
									if(icfg.getString("BackToCheckPointItemID").contains(":")){
										String[] IDS = icfg.getString("BackToCheckPointItemID").split(":");
										// For "5:2" the split gives BTCID 5 and BTCsubID 2. "5:"
										// splits into one part, so the subID falls back to 0. A
										// part that is not a number throws NumberFormatException.
										BTCID = Integer.valueOf(IDS[0]);
										BTCsubID = IDS.length > 1 ? Integer.valueOf(IDS[1]) : 0;
									}else{
										// Without a colon the ID is read as a plain int; getInt
										// yields 0 when the value is missing or not a number.
										BTCID = icfg.getInt("BackToCheckPointItemID");
										BTCsubID = 0;
									}
									// A subID of 0 builds the item from the ID alone; any other
									// value is passed as the damage value, with a stack size of 1.
									if(BTCsubID == 0){
										ItemStack BTCItem = new ItemStack(BTCID);
										ItemMeta BTCItemm = BTCItem.getItemMeta();
										BTCItemm.setDisplayName(BTCName);
										BTCItem.setItemMeta(BTCItemm);
										// Every game player gets the same named item in the same
										// slot, replacing whatever was there.
										for(Player o1 : Main.GamePlayer){
											o1.getInventory().setItem(BTCSlot - 1, BTCItem);
										}
									} else{
										ItemStack BTCItem = new ItemStack(BTCID, 1, (short) BTCsubID);
										ItemMeta BTCItemm = BTCItem.getItemMeta();
										BTCItemm.setDisplayName(BTCName);
										BTCItem.setItemMeta(BTCItemm);
										for(Player o1 : Main.GamePlayer){
											o1.getInventory().setItem(BTCSlot - 1, BTCItem);
										}
									}
								}
								// From here the game is running. joinable false makes later joins
								// restricted, and State "InGame" with inGame2 true sends them to
								// the spectator branch.
								Main.inGame2 = true;
								Main.joinable = false;
								plugin.State = "InGame";
								// With WarmupPhase on, players are held in plugin.NotMove while
								// the warmup counter runs. The steps the non-warmup branch does at
								// once happen here only when the counter reaches zero.
								if(plugin.getConfig().getBoolean("WarmupPhase") == true){
									Bukkit.broadcastMessage(Prefix + cfg2.getString("StartMessage").replace("&", "§"));
									for(Player players : Main.GamePlayer){
										plugin.NotMove.add(players);
									}
									// The warmup task id is stored in plugin.notmove, a different
									// field from this class's static notmove counter, which the
									// task body decrements.
									plugin.notmove = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){
										@SuppressWarnings({ "deprecation", "unused" })
										public void run() {
												notmove--;
												Bukkit.broadcastMessage(Prefix + cfg2.getString("WarmUpCountdownMessage").replace("&", "§").replace("%time%", String.valueOf(notmove)));
												Main.playCountdownSound();
												// At zero the order is: release movement, announce,
												// fire SJGameStartEvent, run the start commands,
												// cancel this task, refresh scoreboards, count the
												// game in MySQL, then set game world conditions and
												// start the round timer.
												if (notmove == 0){
													for(Player players : Main.GamePlayer){
														plugin.NotMove.remove(players);
													}
													Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("WarmupGoMessage").replace("&", "§"));
													Bukkit.getPluginManager().callEvent(new SJGameStartEvent());
													// Each command in ShellCommandsOnBegin is dispatched
													// once per game player, as that player, so it runs
													// with that player's permissions; an empty list does
													// nothing.
													for (String command: plugin.getConfig().getStringList("ShellCommandsOnBegin")) {
														for(Player allplayersinone : Main.GamePlayer){
															Bukkit.getServer().dispatchCommand(allplayersinone, command);
														}
													}
													Bukkit.getScheduler().cancelTask(plugin.notmove);
													for(Player splayers : Bukkit.getOnlinePlayers()){
														ScoreboardVar.updateScoreboard(splayers);
													}
													// With MySQL stats enabled in mysql.yml, each game
													// player's games count is read and written back plus
													// one.
													File mysqlf = new File("plugins/SuperJump/mysql.yml");
												    FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
												    if(mcfg.getBoolean("Enabled") == true){	
												    	for(Player players : Main.GamePlayer) {
															SQLStats.setGames(players, SQLStats.getGames(players) + 1);
														}
												    }
												    Bukkit.getWorld(plugin.getConfig().getString("GameWorldName")).setTime(plugin.getConfig().getLong("TimeInGame"));
												    if(plugin.getConfig().getBoolean("RainInGame") == true){
												    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather rain");
												    }else{
												    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather clear");
												    }
												    // Reapplies the game world's time and weather every
												    // 200 ticks, starting at once.
												    Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
												              @Override
												                public void run() {
												            	  Bukkit.getWorld(plugin.getConfig().getString("GameWorldName")).setTime(plugin.getConfig().getLong("TimeInGame"));
												            	  if(plugin.getConfig().getBoolean("RainInGame") == true){
												      			    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather rain");
												      			    }else{
												      			    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather clear");
												      			    }
												              }
												        }, 0L, 200L);
												    // Round timer, one run per second, with its id in
												    // plugin.round. maxtime starts at Max Time plus one
												    // and is decremented first, so a Max Time of 600
												    // shows level 600 on the first run and broadcasts
												    // the 10-minute warning at once.
												    plugin.round = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
													      private int maxtime = plugin.getConfig().getInt("Max Time (In Seconds)") + 1;
													      @SuppressWarnings("deprecation")
													      @Override
													      public void run() {
													    	  maxtime--;
													    	  for(Player all : Bukkit.getOnlinePlayers()) {
													    		  all.setLevel(maxtime);
													    	  }
													    	  File file2 = new File("plugins/SuperJump/messages.yml");
															  FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
													    	  // Warnings at 3600, 1800, 900, 600, 300, 180 and 60
													    	  // seconds are sent as minutes, 60 down to 1, through
													    	  // RoundOverMinuteMessage; 30, 10 and 5 to 1 use
													    	  // RoundOverSecondMessage. Any other value, such as
													    	  // 45, gets no broadcast.
													    	  if(maxtime == 3600){
																Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","60"));
															}
													    	  if(maxtime == 1800){
													    		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","30"));
															}
													    	  if(maxtime == 900){
													    		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","15"));
															}
													    	  if(maxtime == 600){
													    		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","10"));
															}
													    	  if(maxtime == 300){
													    		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","5"));
														  }
													   	  if(maxtime == 180){
													   		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","3"));
													   	  }
													   	  if(maxtime == 60){
													   		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","1"));
													   	  }
													   	  if(maxtime == 30){
													   		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","30"));
															}
													   	  if(maxtime == 10){
													   		  Main.playCountdownSound();	
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","10"));
															}
													   	  if(maxtime == 5){
													   		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","5"));
													   	  }
													   	  if(maxtime == 4){
													   		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","4"));
														  }
													   	  if(maxtime == 3){
													   		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","3"));
													   	  }
													   	  if(maxtime == 2){
													   		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","2"));
													   	  }
													   	  if(maxtime == 1){
													   		  Main.playCountdownSound();
																Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","1"));
													   	  }
													   	  // At zero the round ends: stopAll runs,
													   	  // SJGameFinishedEvent fires, and every online player
													   	  // is sent to the Lobby position from arena.yml with
													   	  // an emptied inventory.
													   	  if(maxtime == 0){
													   		  Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMessage").replace("&", "§"));
													   		  plugin.stopAll();
															  Bukkit.getPluginManager().callEvent(new SJGameFinishedEvent());
															  for(Player players : Bukkit.getOnlinePlayers()) {
																  File file = new File("plugins/SuperJump/arena.yml");
																  FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
																  String world = cfg.getString("Lobby..world");
																  double x = cfg.getDouble("Lobby..x");
																  double y = cfg.getDouble("Lobby..y");
																  double z = cfg.getDouble("Lobby..z");
																  double pitch = cfg.getDouble("Lobby..pitch");
																  double yaw = cfg.getDouble("Lobby..yaw");
																  Location lobby = new Location(Bukkit.getWorld(world), x, y, z);
																  lobby.setYaw((float) yaw);
																  lobby.setPitch((float) pitch);
																  players.teleport(lobby);
																  players.getInventory().clear();
															  }
															  // Sixty ticks, three seconds, after the round ends,
															  // players are moved to the fallback server and the
															  // server reloads or shuts down depending on
															  // Shutdown.
															  Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
										    					  public void run() {
										    						  // send everyone to the fallback server through BungeeCord
										    						  for(Player p2 : Bukkit.getOnlinePlayers()){
										    						ByteArrayOutputStream b = new ByteArrayOutputStream();
										    					   	DataOutputStream out = new DataOutputStream(b);
										    					   	
										    					   	// The message holds the Connect subchannel followed
										    					   	// by the server name. writeUTF into an in-memory
										    					   	// ByteArrayOutputStream does not fail in practice;
										    					   	// the empty catch only satisfies the checked
										    					   	// IOException.
										    					   	try {
										    					    out.writeUTF("Connect");
										    					    out.writeUTF(plugin.getConfig().getString("Fallbackserver"));
										    					   	} catch (IOException e) {
										    					   	
										    					   	}
										    					   	p2.sendPluginMessage(plugin, "BungeeCord", b.toByteArray());}
														    	  // With Shutdown false the server reloads, and
														    	  // players still online after the reload are kicked
														    	  // with a reloading notice; with Shutdown true the
														    	  // server stops.
														    	  if(plugin.getConfig().getBoolean("Shutdown") == false){
														    		  Bukkit.getServer().reload();
														    		  for (Player players : Bukkit.getOnlinePlayers()) {
																        @SuppressWarnings("deprecation")Player player = Bukkit.getPlayer(players.getName());
																        player.kickPlayer("§cServer is reloading!");
 
																      }
														    		  return;
														    	  }
														    	  Bukkit.shutdown();				 
														    	  
										    					}}, 60L);		
															  return;
													   	  }			   	
													   } }, 0L, 20L);
											 return;
												}
										}
									}, 0L, 20L);
								}else{
									// Without warmup the same start steps run at once. The
									// differences: SJGameStartEvent fires after world time and
									// weather are set rather than before the start commands, and
									// no StartMessage or go message is broadcast.
									for (String command: plugin.getConfig().getStringList("ShellCommandsOnBegin")) {
										for(Player allplayersinone : Main.GamePlayer){
											Bukkit.getServer().dispatchCommand(allplayersinone, command);
										}
									}
									Bukkit.getScheduler().cancelTask(plugin.notmove);
									for(Player splayers : Bukkit.getOnlinePlayers()){
										ScoreboardVar.updateScoreboard(splayers);
									}
									File mysqlf = new File("plugins/SuperJump/mysql.yml");
								    FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
								    if(mcfg.getBoolean("Enabled") == true){	
								    	for(Player players : Main.GamePlayer) {
										    	SQLStats.setGames(players, SQLStats.getGames(players) + 1);
										}
								    }
								    Bukkit.getWorld(plugin.getConfig().getString("GameWorldName")).setTime(plugin.getConfig().getLong("TimeInGame"));
								    if(plugin.getConfig().getBoolean("RainInGame") == true){
								    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather rain");
								    }else{
								    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather clear");
								    }
								    Bukkit.getPluginManager().callEvent(new SJGameStartEvent());
								    Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
								              @Override
								                public void run() {
								            	  Bukkit.getWorld(plugin.getConfig().getString("GameWorldName")).setTime(plugin.getConfig().getLong("TimeInGame"));
								            	  if(plugin.getConfig().getBoolean("RainInGame") == true){
								      			    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather rain");
								      			    }else{
								      			    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather clear");
								      			    }
								              }
								        }, 0L, 200L);
								    // Same round timer as on the warmup path: Max Time plus one,
								    // decremented before use, one run per second.
								    plugin.round = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
									      private int maxtime = plugin.getConfig().getInt("Max Time (In Seconds)") + 1;
									      @SuppressWarnings("deprecation")
									      @Override
									      public void run() {
									    	  maxtime--;
									    	  for(Player all : Bukkit.getOnlinePlayers()) {
									    		  all.setLevel(maxtime);
									    	  }
									    	  File file2 = new File("plugins/SuperJump/messages.yml");
									    	  FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
									    	  if(maxtime == 3600){
													Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","60"));
												}
										    	  if(maxtime == 1800){
										    		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","30"));
												}
										    	  if(maxtime == 900){
										    		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","15"));
												}
										    	  if(maxtime == 600){
										    		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","10"));
												}
										    	  if(maxtime == 300){
										    		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","5"));
										    	  }
										   	  if(maxtime == 180){
										   		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","3"));
										   	  }
										   	  if(maxtime == 60){
										   		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%","1"));
										   	  }
										   	  if(maxtime == 30){
										   		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","30"));
												}
										   	  if(maxtime == 10){
										   		  Main.playCountdownSound();	
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","10"));
												}
										   	  if(maxtime == 5){
										   		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","5"));
										   	  }
										   	  if(maxtime == 4){
										   		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","4"));
										   	  }
										   	  if(maxtime == 3){
										   		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","3"));
										   	  }
										   	  if(maxtime == 2){
										   		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","2"));
										   	  }
										   	  if(maxtime == 1){
										   		  Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%","1"));
										   	  }
										   	  // At zero this path teleports everyone to the Lobby
										   	  // position without clearing inventories, then hands
										   	  // off to the fallback server three seconds later.
										   	  if(maxtime == 0){
										   		  Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMessage").replace("&", "§"));
										   		  plugin.stopAll();
												  Bukkit.getPluginManager().callEvent(new SJGameFinishedEvent());
												  for(Player players : Bukkit.getOnlinePlayers()) {
													  File file = new File("plugins/SuperJump/arena.yml");
													  FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
													  String world = cfg.getString("Lobby..world");
													  double x = cfg.getDouble("Lobby..x");
													  double y = cfg.getDouble("Lobby..y");
													  double z = cfg.getDouble("Lobby..z");
													  double pitch = cfg.getDouble("Lobby..pitch");
													  double yaw = cfg.getDouble("Lobby..yaw");
													  Location lobby = new Location(Bukkit.getWorld(world), x, y, z);
													  lobby.setYaw((float) yaw);
													  lobby.setPitch((float) pitch);
													  players.teleport(lobby);
												  }
												  // After 60 ticks each online player gets a
												  // BungeeCord Connect message naming Fallbackserver;
												  // then Shutdown decides between reload and shutdown.
												  Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							    					  public void run() {
							    						  // send everyone to the fallback server through BungeeCord
							    						  for(Player p2 : Bukkit.getOnlinePlayers()){
							    						ByteArrayOutputStream b = new ByteArrayOutputStream();
							    					   	DataOutputStream out = new DataOutputStream(b);
							    					   	
							    					   	try {
							    					    out.writeUTF("Connect");
							    					    out.writeUTF(plugin.getConfig().getString("Fallbackserver"));
							    					   	} catch (IOException e) {
							    					   	
							    					   	}
							    					   	p2.sendPluginMessage(plugin, "BungeeCord", b.toByteArray());}
											    	  if(plugin.getConfig().getBoolean("Shutdown") == false){
											    		  Bukkit.getServer().reload();
											    		  for (Player players : Bukkit.getOnlinePlayers()) {
													          Player player = Bukkit.getPlayer(players.getName());
													          player.kickPlayer("§cServer is reloading!");
													        }
											    		  return;
											    	  }
											    	  Bukkit.shutdown();				 
											    	  
							    					}}, 60L);
												return;
										   	  }			   	
										   }}, 0L, 20L);
								}
							}else{
								// not enough players left: restart the server after a short countdown
								File file = new File("plugins/SuperJump/messages.yml");
								// This cfg is messages.yml, shadowing the arena cfg of the join
								// handler; the restart task keeps using this loaded copy rather
								// than reading the file again.
								FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
								Bukkit.getScheduler().cancelTask(plugin.countdown);
								Bukkit.broadcastMessage(Prefix + "§cNot enough Players");
								Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "10"));
								Bukkit.getScheduler().cancelTask(plugin.countdown);
								Bukkit.getScheduler().cancelTask(plugin.notmove);
								// Uses this listener's countdown field, starting at 11. It is
								// decremented first, so levels show 10 down to 0, with broadcasts
								// at 5, 3, 2 and 1 (10 was announced just above) and the transfer
								// 60 ticks after 0, when the count stops.
								restart = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
									@Override
									public void run() {
										countdown--;
										for(Player players : Bukkit.getOnlinePlayers()) {
											players.setLevel(countdown);
										}
										// 5 is checked on its own, then 3, 2, 1 and 0 form one
										// chain; 4 gets only the level update.
										if(countdown == 5){
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "5"));
										}
										if(countdown == 3){
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "3"));
										}else if(countdown == 2){
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "2"));
										}else if(countdown == 1){
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "1"));
										}else if(countdown == 0){
											// At 0 the task cancels itself through restart, so no
											// later runs occur. The hand-off 60 ticks later
											// matches the round end, except that kicks after a
											// reload use ServerisReloadingMessage.
											Bukkit.getScheduler().cancelTask(restart);
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerisRestartingMessage").replace("&", "§"));
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
												public void run() {
													// send everyone to the fallback server through BungeeCord
													for(Player p2 : Bukkit.getOnlinePlayers()){
														ByteArrayOutputStream b = new ByteArrayOutputStream();
														DataOutputStream out = new DataOutputStream(b);
														try {
															out.writeUTF("Connect");
															out.writeUTF(plugin.getConfig().getString("Fallbackserver"));
														} catch (IOException e1) {
														
														}
														p2.sendPluginMessage(plugin, "BungeeCord", b.toByteArray());
													}
													if(plugin.getConfig().getBoolean("Shutdown") == false){
														Bukkit.getServer().reload();
														for (Player players : Bukkit.getOnlinePlayers()) {
															Player player = Bukkit.getPlayer(players.getName());
															player.kickPlayer(cfg.getString("ServerisReloadingMessage").replace("&", "§"));
														}
														return;
													}
													Bukkit.shutdown();
												}}, 60L);
										}
									}}, 0L, 20L);
							}
						}
					}}, 0L, 20L);
			    	
			    }
			}
		}
	}

/*
 * Handles every player join for a two-player vote-and-jump game and drives the whole match from
 * that one handler. A join resets the player and fixes lobby time and weather. It then checks
 * arena data and lobby capacity, where a full or running game refuses the joiner, makes them a
 * hidden watcher, or swaps out a player lacking the premium permission. The join that brings
 * Main.GamePlayer to two starts a one-second countdown on plugin.timeToStart, which ends the vote
 * and at zero teleports players to the winning arena's spawns. A warmup on the static notmove
 * count, or an immediate start, leads to a round timer that returns everyone to the lobby, sends
 * them to the fallback server and reloads or shuts down. Too few players at zero instead start a
 * ten-second restart count with the same ending.
 */
package VelteVel;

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

public class LISTENER_Join_VelteVel implements Listener{
	/**
	 * Next spawn index to read from VelteVel.yml. Each teleported player raises it before the
	 * lookup, so the first player iterated gets Pos1 and the second Pos2. Nothing in this class
	 * resets it.
	 */
	int spawn = 0;

	private Main plugin;
	/**
	 * Registers itself with the plugin manager, so constructing one instance is enough to receive
	 * joins; each further instance would run onJoin again for the same join.
	 */
	public LISTENER_Join_VelteVel(Main instance){
		this.plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * Warmup count, read and decremented by the warmup task through the unqualified name. Starting
	 * at 4, the task's four runs announce 3, 2, 1 and 0, and the last run also releases players.
	 * The warmup task's id is kept in plugin.notmove, which is a separate field.
	 */
	public static int notmove = 4;
	/**
	 * Restart count. The restart task decrements before using it, so from 11 its first run shows
	 * 10 and its eleventh run reaches 0.
	 */
	private int countdown = 11;
	/**
	 * Task ids: the lobby time task, registered at the first join, and the restart countdown,
	 * cancelled when it reaches 0.
	 */
	private int lobbyTime = -1, restart;

	/**
	 * Covers deprecated Bukkit calls used here, such as the numeric item-id ItemStack
	 * constructors.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		// Final so the delayed kick tasks can capture it.
		final Player p = e.getPlayer();


		// Runs before any check, so even players who are later kicked or shown a setup message get
		// an empty inventory, full health and full food.
		p.getInventory().clear();
		// Only players stopped by the arena checks below keep this result. Anyone who passes those
		// checks is set to Survival again before the capacity check.
		if(!plugin.State.equalsIgnoreCase("InGame")){
			p.setGameMode(GameMode.SURVIVAL);
		}
		p.setHealth(20D);
		p.setFoodLevel(20);
		ScoreboardVar.setLobbyBoard();


		//Set Lobby Time
		Bukkit.getWorld(plugin.getConfig().getString("LobbyWorldName")).setTime(plugin.getConfig().getLong("TimeInLobby"));

		// Dispatched as the console on every join. The RainInLobby setting picks between the two
		// weather commands.
		if(plugin.getConfig().getBoolean("RainInLobby") == true){
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather rain");
		} else {
			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "weather clear");
		}
		// Reapplies the lobby time every 200 ticks (10 s) to keep it fixed. One task serves
		// every join.
		if(lobbyTime == -1) lobbyTime = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				Bukkit.getWorld(plugin.getConfig().getString("LobbyWorldName")).setTime(plugin.getConfig().getLong("TimeInLobby"));
			}
		}, 0, 200L);



		// Build mode admits only holders of superjump.admin. Others are kicked before any arena
		// check or list change.
		if(plugin.buildmode == true){
			if(!(p.hasPermission("superjump.admin"))){
				p.kickPlayer("§cBuild Mode!");
				return;
			}
		}


		// Configured colour codes use & and become § section signs, as in every message read
		// below.
		final String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");



		// Single-arena mode needs Pos1, Pos2, Lobby and Arena Builder in arena.yml. Map-vote mode
		// needs Lobby and a non-zero NotChangeThisValue in VelteVel.yml. Returning here skips setup
		// and leaves the player out of every list.
		if(plugin.getConfig().getBoolean("VelteVelSystem") == false){
			// arena.yml is read from disk again on each join, so edits to it count at the next
			// join.
			File file = new File("plugins/SuperJump/arena.yml"); 
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

			// The non-short-circuit & still reads all four keys; the result is the same as with
			// &&.
			if(!(cfg.contains("Pos1") & cfg.contains("Pos2") & cfg.contains("Lobby") & cfg.contains("Arena Builder"))){
				// Operators and admins get the NoDataAdmin text, everyone else gets NoData. Both
				// are read from messages.yml.
				if(p.isOp() | p.hasPermission("superjump.admin")){
					File file2 = new File("plugins/SuperJump/messages.yml"); 
					FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
					p.sendMessage(Prefix + cfg2.getString("NoDataAdmin").replace("&", "§"));
				}  else {
					File file2 = new File("plugins/SuperJump/messages.yml"); 
					FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
					p.sendMessage(Prefix + cfg2.getString("NoData").replace("&", "§"));
				}
				return;
			} else {
				// Set on each join that passes the checks. This handler never sets it back to
				// false.
				plugin.alldatas = true;	
			}
		} else {
			// In vote mode the arena definitions come from VelteVel.yml, while the lobby still
			// comes from arena.yml.
			File MVS = new File("plugins/SuperJump/VelteVel.yml"); 
			FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
			

			File file = new File("plugins/SuperJump/arena.yml"); 
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);


			if(!(cfg.contains("Lobby"))){
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§")+"§cYou must add a Lobby! Use /sj setlobby");
				return;
			} 
			if(!(mvsc.contains("NotChangeThisValue"))){
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§")+"§cNo Arenas created!");
				return;
			}
			// A present but zero NotChangeThisValue counts as no arenas, the same as a missing
			// key.
			if(mvsc.getInt("NotChangeThisValue") == 0){
				p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§")+"§cNo Arenas created!");
				return;
				
			}
			plugin.alldatas = true;
		}

		// Reached only when the setup data is complete.
		p.setGameMode(GameMode.SURVIVAL);



		// The lobby holds two players. A third join, or any join while Main.joinable is false,
		// takes one of the branches below and returns unless it displaces someone. The | operator
		// evaluates both sides.
		if(plugin.inLobby.size() == 2 | Main.joinable == false){
			// With IfIngameAllowJoin off, every such join is refused. The join message is hidden
			// now, and the player is kicked with NoSpace 20 ticks (one second) later.
			if(!plugin.getConfig().getBoolean("IfIngameAllowJoin")){
				e.setJoinMessage(null);
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
					public void run() {
						// Main.inKick is true only while kickPlayer runs, so the handlers that the
						// kick calls synchronously can tell a refused join from an ordinary leave.
						Main.inKick = true;
						e.setJoinMessage(null);
						File file2 = new File("plugins/SuperJump/messages.yml"); 
						FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);

						p.kickPlayer(cfg2.getString("NoSpace").replace("&", "§"));
						Main.inKick = false;
					}
				}, 20L);
				return;
			} else {
				// A running match turns the joiner into a hidden watcher in Adventure mode. The
				// joiner is not added to inLobby or GamePlayer.
				if(plugin.State.equalsIgnoreCase("InGame") && Main.inGame2 == true){
					e.setJoinMessage("");
					// The joiner is teleported to the first online player found in
					// Main.GamePlayer. If none is online, the joiner stays where they spawned.
					for(Player on : Bukkit.getOnlinePlayers()){
						if(Main.GamePlayer.contains(on)){
							e.getPlayer().teleport(on.getLocation());
							break;
						}
					}
					// Each game player stops seeing the joiner.
					for(Player o : Main.GamePlayer){
						o.hidePlayer(e.getPlayer());
					}
					e.getPlayer().setGameMode(GameMode.ADVENTURE);
					return;
				} 
				// During the countdown, IfCountdownAllowJoin decides whether a full lobby can be
				// entered at all.
				if(!plugin.getConfig().getBoolean("IfCountdownAllowJoin")){
					e.setJoinMessage(null);
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
						public void run() {
							Main.inKick = true;
							File file2 = new File("plugins/SuperJump/messages.yml"); 
							FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
							p.kickPlayer(cfg2.getString("NoSpace").replace("&", "§"));
							Main.inKick = false;
						}
					}, 20L);
					return;
				} else {
					// A full lobby admits a holder of KickPremiumPermission by removing someone
					// who lacks it. A joiner without the permission is kicked.
					String permission = plugin.getConfig().getString("KickPremiumPermission");
					if(!p.hasPermission(permission)){
						e.setJoinMessage(null);
						Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
							public void run() {
								Main.inKick = true;
								e.setJoinMessage(null);
								File file2 = new File("plugins/SuperJump/messages.yml"); 
								FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
								p.kickPlayer(cfg2.getString("NoSpace").replace("&", "§"));
								Main.inKick = false;
							}
						}, 20L);
						return;
					} else {
						// The joiner holds the permission, so the joiner never matches. The first
						// online player lacking it is kicked with an empty reason and replaced in
						// Main.GamePlayer, and the join message shows the new size. The loop
						// breaks after one removal.
						Boolean success = false;
						for(Player on : Bukkit.getOnlinePlayers()){
							if(!(on.hasPermission(permission))){
								Bukkit.getServer().getPlayer(on.getName()).kickPlayer("");
								success = true;
								Main.GamePlayer.add(e.getPlayer());
								Main.GamePlayer.remove(on);
								File file2 = new File("plugins/SuperJump/messages.yml"); 
								FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
								e.setJoinMessage(Prefix + cfg2.getString("JoinMessage").replace("%ingame%", String.valueOf(Main.GamePlayer.size())).replace("&", "§").replace("%player%", p.getDisplayName()));
								break;
							}
						}
						// No one could be displaced, so the premium joiner is kicked like the
						// others.
						if(success == false){
							e.setJoinMessage(null);
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
								public void run() {
									Main.inKick = true;
									e.setJoinMessage(null);
									File file2 = new File("plugins/SuperJump/messages.yml"); 
									FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
									p.kickPlayer(cfg2.getString("NoSpace").replace("&", "§"));
									Main.inKick = false;
								}
							}, 20L);
							return;
						}
					}
				}
			}
		}
		
		// A swapped-in player reaches this point already in GamePlayer, which is why the add below
		// is guarded against a duplicate entry.
		plugin.setup(p);

		plugin.inLobby.add(p);
		
		if(!Main.GamePlayer.contains(p)) Main.GamePlayer.add(p);

		// %ingame% is the GamePlayer count including this player, for example 2 when this join
		// fills the game.
		if(plugin.getConfig().getBoolean("Show Join") ==  true){
			File file2 = new File("plugins/SuperJump/messages.yml"); 
			FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
			e.setJoinMessage(Prefix + cfg2.getString("JoinMessage").replace("%ingame%", String.valueOf(Main.GamePlayer.size())).replace("&", "§").replace("%player%", p.getDisplayName()));
		}


		// Runs whenever GamePlayer holds exactly two after this join.
		if(Main.GamePlayer.size() == 2){
			plugin.inGame = true;
			// Any state other than InGame sends later joins to the countdown branches above rather
			// than the watcher branch.
			plugin.State = "Premium";
			for(final Player online : Bukkit.getOnlinePlayers()){
				// Every online player gets a vote item, not only the game players.
				Variables.giveVoteItem(online);
			}

			// One-second countdown (20 ticks) driven by plugin.timeToStart, decremented before the
			// checks. Its task id is kept in plugin.countdown so it can be cancelled once it
			// reaches zero.
			plugin.countdown = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
				@Override
				public void run() {
					plugin.timeToStart--;


					// The vote ends when the count equals EndVotePhaseAtTime. Vote items are
					// removed, Variables.getResult fills Variables.Winner, and
					// COMMAND_mvo.setInformations receives it. This check comes before the zero
					// check, so a setting of 0 still resolves the winner before spawns are read in
					// the same run.
					if(plugin.timeToStart == plugin.getConfig().getInt("EndVotePhaseAtTime")){
						Variables.removeAllVoteItem();
						Variables.getResult();
						COMMAND_mvo.setInformations(Variables.Winner);
						File file2 = new File("plugins/SuperJump/messages.yml"); 
						FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
						Bukkit.broadcastMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + cfg2.getString("VotePhaseOver").replace("&", "§"));
						// The announced name is arenasName's entry for the winner key.
						Bukkit.broadcastMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + cfg2.getString("ArenaWon").replace("&", "§").replace("%arenaname%", Variables.arenasName.get(Variables.Winner)));
						for(Player on : Bukkit.getOnlinePlayers()){
							on.closeInventory();
						}
					}



					// The announcements at 30, 25, 20, 15 and 10 seconds each reload messages.yml,
					// play the countdown sound and put the remaining seconds into %time%.
					if(plugin.timeToStart == 30){
						File file = new File("plugins/SuperJump/messages.yml"); 
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
						Main.playCountdownSound();
						Bukkit.broadcastMessage(Prefix + cfg.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
					}
					if(plugin.timeToStart == 25){
						File file = new File("plugins/SuperJump/messages.yml"); 
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);	
						Main.playCountdownSound();
						Bukkit.broadcastMessage(Prefix + cfg.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
					}
					if(plugin.timeToStart == 20){
						File file = new File("plugins/SuperJump/messages.yml"); 
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
						Main.playCountdownSound();
						Bukkit.broadcastMessage(Prefix + cfg.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
					}
					if(plugin.timeToStart == 15){
						File file = new File("plugins/SuperJump/messages.yml"); 
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
						Main.playCountdownSound();
						Bukkit.broadcastMessage(Prefix + cfg.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
					}
					if(plugin.timeToStart == 10){
						File file = new File("plugins/SuperJump/messages.yml"); 
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
						Main.playCountdownSound();
						Bukkit.broadcastMessage(Prefix + cfg.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
					}
					// Matches every value from 5 down. The inner check leaves out 0, which the
					// start block below handles.
					if(plugin.timeToStart <= 5 | plugin.timeToStart == 5){
						File file = new File("plugins/SuperJump/messages.yml"); 
						FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
						if(plugin.timeToStart != 0){
							Main.playCountdownSound();
							Bukkit.broadcastMessage(Prefix + cfg.getString("CountdownMessage").replace("&", "§").replace("%time%", String.valueOf(plugin.timeToStart)));
						}
					}



					// Every online player's experience level shows the seconds left, for example
					// level 7 with seven seconds to go.
					for(Player all : Bukkit.getOnlinePlayers()){
						all.setLevel(plugin.timeToStart);
					}
					// At zero every inventory is cleared, vote items included. The match then
					// starts only if exactly two players are online; otherwise the restart branch
					// runs.
					if(plugin.timeToStart == 0){
						for(Player p : Bukkit.getOnlinePlayers()){
							p.getInventory().clear();
						}
						// Without warmup the end message is sent here. With warmup, StartMessage
						// is sent further down instead.
						if(plugin.getConfig().getBoolean("WarmupPhase") ==  false){
							File file2 = new File("plugins/SuperJump/messages.yml"); 
							FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
							Bukkit.broadcastMessage(Prefix + cfg2.getString("CountdownEndMessage").replace("&", "§"));
						}
						// Counts all online players, watchers included, not Main.GamePlayer.
						if(Bukkit.getOnlinePlayers().size() == 2){
								// Cancelled first, so the zero branch runs once.
								Bukkit.getScheduler().cancelTask(plugin.countdown);
								File file2 = new File("plugins/SuperJump/messages.yml"); 
								FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
								// Each game player gets the next spawn in the winning arena.
								// Missing coordinate keys read as 0.0.
								for(Player all : Main.GamePlayer){
									spawn++;
									String arenaselection = Variables.Winner;
									File MVS = new File("plugins/SuperJump/VelteVel.yml"); 
									FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
									// Spawn keys join the vote winner and the spawn index with
									// empty path segments. With winner "A" and spawn 1 the world
									// key is "A...Pos1...world", as COMMAND_SuperJump_VelteVel
									// writes it.
									World world = Bukkit.getWorld(mvsc.getString(arenaselection + "...Pos" + spawn + "...world"));
									double x = mvsc.getDouble(arenaselection + "...Pos" + spawn + "...x");
									double y = mvsc.getDouble(arenaselection + "...Pos" + spawn + "...y");
									double z = mvsc.getDouble(arenaselection + "...Pos" + spawn + "...z");
									double yaw = mvsc.getDouble(arenaselection + "...Pos" + spawn + "...yaw");
									double pitch = mvsc.getDouble(arenaselection + "...Pos" + spawn + "...pitch");
									Location loc = new Location(world, x, y, z);
									loc.setYaw((float)yaw);
									loc.setPitch((float)pitch);
									all.teleport(loc);
									// startLocation keeps each player's spawn, keyed by player.
									plugin.startLocation.put(all, loc);
								}



								// The back-to-checkpoint item settings are read from Items.yml
								// when the match starts.
								File items = new File("plugins/SuperJump/Items.yml"); 
								FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);

								Boolean BTCEnabled = icfg.getBoolean("BackToCheckPointItemEnabled");
								if(BTCEnabled == true){
									String BTCName = icfg.getString("BackToCheckPointItemName").replace("&", "§");
									// The configured slot counts from 1.
									int BTCSlot = icfg.getInt("BackToCheckpointSlot");
									int BTCsubID = 0;
									int BTCID;

									// "id:data" form carries a sub id after the colon
									if(icfg.getString("BackToCheckPointItemID").contains(":")){
										String[] IDS = icfg.getString("BackToCheckPointItemID").split(":");
										BTCID = Integer.valueOf(IDS[0]);
										// split drops a trailing empty part, so "35:14" gives id
										// 35 and sub id 14, and "35:" gives sub id 0. A
										// non-numeric part throws NumberFormatException.
										BTCsubID = IDS.length > 1 ? Integer.valueOf(IDS[1]) : 0;
									} else {
										// A plain numeric id. getInt gives 0 when the value is
										// missing or not a number.
										BTCID = icfg.getInt("BackToCheckPointItemID");
										BTCsubID = 0;
									}


									// A sub id of 0 uses the single-argument constructor. Any
									// other sub id becomes the stack's damage value, with amount
									// 1.
									if(BTCsubID == 0){
										ItemStack BTCItem = new ItemStack(BTCID);




										ItemMeta BTCItemm = BTCItem.getItemMeta(); 
										BTCItemm.setDisplayName(BTCName);
										BTCItem.setItemMeta(BTCItemm);
										for(Player o : Main.GamePlayer){
											// Slot 1 maps to inventory index 0 and slot 9 to index
											// 8. Every game player gets the same stack.
											o.getInventory().setItem(BTCSlot - 1, BTCItem);
										}

									} else {
										ItemStack BTCItem = new ItemStack(BTCID, 1, (short)BTCsubID);

										ItemMeta BTCItemm = BTCItem.getItemMeta(); 
										BTCItemm.setDisplayName(BTCName);
										BTCItem.setItemMeta(BTCItemm);
										for(Player o : Main.GamePlayer){
											o.getInventory().setItem(BTCSlot - 1, BTCItem);
										}
									}
								}


								// From here later joins see InGame with inGame2 true, and joinable
								// false sends every later join into the capacity branches.
								Main.inGame2 = true;
								Main.joinable = false;
								plugin.State = "InGame";



								if(plugin.getConfig().getBoolean("WarmupPhase") ==  true){
									Bukkit.broadcastMessage(Prefix + cfg2.getString("StartMessage").replace("&", "§"));
									for(Player players : Main.GamePlayer){
										// Every game player goes into plugin.NotMove for the
										// warmup and is taken out when the count reaches zero.
										plugin.NotMove.add(players);
									}
									// The task id is stored in plugin.notmove so the task can
									// cancel itself at zero. The value it counts down is this
									// class's static notmove.
									plugin.notmove = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
										public void run() {
											notmove--;
											// The broadcast comes before the zero check, so the
											// last run also announces 0 just before
											// WarmupGoMessage.
											Bukkit.broadcastMessage(Prefix + cfg2.getString("WarmUpCountdownMessage").replace("&", "§").replace("%time%", String.valueOf(notmove)));
											Main.playCountdownSound();
											if(notmove == 0){
												for(Player players : Bukkit.getOnlinePlayers()){
													plugin.NotMove.remove(players);
												}
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("WarmupGoMessage").replace("&", "§"));
												// On this path SJGameStartEvent fires when the
												// warmup ends. The no-warmup path fires it right
												// after setting the game time.
												Bukkit.getPluginManager().callEvent(new SJGameStartEvent());
												// Each ShellCommandsOnBegin entry runs once per game
												// player, with that player as the command sender.
												for(String command : plugin.getConfig().getStringList("ShellCommandsOnBegin")){
													for (Player allplayersinone : Main.GamePlayer){
														Bukkit.getServer().dispatchCommand(allplayersinone, command);
													}
												}
												Bukkit.getScheduler().cancelTask(plugin.notmove);
												for (final Player splayers : Bukkit.getOnlinePlayers()) {
													ScoreboardVar.updateScoreboard(splayers);
												}
												File mysqlf = new File("plugins/SuperJump/mysql.yml"); 
												FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
												// With Enabled set in mysql.yml, each game player's
												// games count is read and written back increased by
												// one.
												if(mcfg.getBoolean("Enabled") == true){
													for(Player players : Main.GamePlayer){
														SQLStats.setGames(players, SQLStats.getGames(players) + 1);
													}
												}
												Bukkit.getWorld(COMMAND_mvo.GameWorldName).setTime(COMMAND_mvo.TimeIngame);
												//Set Time
												Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
													@Override
													public void run() {
														Bukkit.getWorld(COMMAND_mvo.GameWorldName).setTime(COMMAND_mvo.TimeIngame);
													}
												}, 0, 200L);

												// The count starts at Maxtime + 1 and is decremented
												// first, so the first run, at delay 0, shows
												// Maxtime. With Maxtime 600, players see level 600
												// and the 10-minute message at once.
												plugin.round = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
													private int maxtime = COMMAND_mvo.Maxtime + 1;
													@Override
													public void run() {
														maxtime--;
														for(Player all : Bukkit.getOnlinePlayers()){
															all.setLevel(maxtime);
														}
														File file2 = new File("plugins/SuperJump/messages.yml"); 
														FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
														// Minute messages come at 3600, 1800, 900, 600, 300,
														// 180 and 60 seconds left, with the minute count as
														// text; for example, 900 gives "15".
														if(maxtime == 3600){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "60"));
														}
														if(maxtime == 1800){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "30"));
														}
														if(maxtime == 900){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "15"));
														}
														if(maxtime == 600){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "10"));
														}
														if(maxtime == 300){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "5"));
														}
														if(maxtime == 180){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "3"));
														}
														if(maxtime == 60){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "1"));
														}
														// Second messages come at 30, 10 and 5 down to 1
														// seconds left.
														if(maxtime == 30){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "30"));
														}
														if(maxtime == 10){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "10"));
														}
														if(maxtime == 5){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "5"));
														}
														if(maxtime == 4){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "4"));
														}
														if(maxtime == 3){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "3"));
														}
														if(maxtime == 2){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "2"));
														}
														if(maxtime == 1){
															Main.playCountdownSound();
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "1"));
														}
														// At zero the round ends: RoundOverMessage,
														// plugin.stopAll, SJGameFinishedEvent, then every
														// online player is sent to the arena.yml lobby with
														// an empty inventory.
														if(maxtime == 0){
															Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMessage").replace("&", "§"));
															plugin.stopAll();
															Bukkit.getPluginManager().callEvent(new SJGameFinishedEvent());
															for(Player players : Bukkit.getOnlinePlayers()){
																// arena.yml is read again for each player.
																File file = new File("plugins/SuperJump/arena.yml"); 
																FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
																String world = cfg.getString("Lobby..world");
																// The lobby is read from keys with an empty segment,
																// e.g. "Lobby..world" and "Lobby..x".
																double x = cfg.getDouble("Lobby..x");
																double y = cfg.getDouble("Lobby..y");
																double z = cfg.getDouble("Lobby..z");
																double pitch = cfg.getDouble("Lobby..pitch");
																double yaw = cfg.getDouble("Lobby..yaw");
																Location lobby = new Location(Bukkit.getWorld(world), x,y,z);
																lobby.setPitch((float)pitch);
																lobby.setYaw((float)yaw);
																players.teleport(lobby);
																players.getInventory().clear();
															}
															// 60 ticks (three seconds) later, each online player
															// is sent to Fallbackserver through the proxy. Then
															// the server either reloads and kicks anyone still
															// online, or shuts down.
															Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
																public void run() {
																	for(Player p : Bukkit.getOnlinePlayers()){
																		// The payload is two writeUTF strings, the Connect
																		// subchannel and the target server name, sent on the
																		// BungeeCord plugin channel.
																		ByteArrayOutputStream b = new ByteArrayOutputStream();
																		DataOutputStream out = new DataOutputStream(b);
																		// The catch is required by writeUTF's checked
																		// IOException; the stream is in memory.
																		try {
																			out.writeUTF("Connect");
																			out.writeUTF(plugin.getConfig().getString("Fallbackserver"));
																		} catch (IOException e) {
																		}
																		p.sendPluginMessage(plugin, "BungeeCord", b.toByteArray());
																	}
																	// With Shutdown false, the server reloads and then
																	// kicks every player still online; with Shutdown
																	// true, it stops.
																	if(!plugin.getConfig().getBoolean("Shutdown")){
																		Bukkit.getServer().reload();
																		for(Player players : Bukkit.getOnlinePlayers()){
																			Bukkit.getPlayer(players.getName()).kickPlayer("§cServer is reloading!");
																		}
																	} else {
																		Bukkit.shutdown();
																	}
																}
															}, 60L);

														}
													}
												}, 0, 20);



												return;
											}
										}
									}, 0, 20);
								} else {
									// Without warmup, commands, scoreboards, stats and game time
									// run at once, in the same order as at the end of the warmup,
									// with SJGameStartEvent fired after the time is set.
									for(String command : plugin.getConfig().getStringList("ShellCommandsOnBegin")){
										for (Player allplayersinone : Main.GamePlayer){
											Bukkit.getServer().dispatchCommand(allplayersinone, command);
										}
									}
									Bukkit.getScheduler().cancelTask(plugin.notmove);
									for (final Player splayers : Bukkit.getOnlinePlayers()) {
										ScoreboardVar.updateScoreboard(splayers);
									}
									File mysqlf = new File("plugins/SuperJump/mysql.yml"); 
									FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
									if(mcfg.getBoolean("Enabled") == true){
										for(Player players : Main.GamePlayer){
											SQLStats.setGames(players, SQLStats.getGames(players) + 1);
										}
									}
									Bukkit.getWorld(COMMAND_mvo.GameWorldName).setTime(COMMAND_mvo.TimeIngame);
									Bukkit.getPluginManager().callEvent(new SJGameStartEvent());
									//Set Time
									Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
										@Override
										public void run() {
											Bukkit.getWorld(COMMAND_mvo.GameWorldName).setTime(COMMAND_mvo.TimeIngame);
										}
									}, 0, 200L);
									// Same timer and ending as the round task on the warmup path.
									// The task id goes into plugin.round.
									plugin.round = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
										// The round length is the voted arena's Maxtime, as on the
										// warmup path.
										private int maxtime = COMMAND_mvo.Maxtime + 1;
										@Override
										public void run() {
											// Decremented before use, so the first run shows
											// Maxtime.
											maxtime--;

											for(Player all : Bukkit.getOnlinePlayers()){
												all.setLevel(maxtime);
											}
											File file2 = new File("plugins/SuperJump/messages.yml"); 
											FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
											// The thresholds and messages match the warmup path:
											// minutes as text down to 60 seconds, then seconds.
											if(maxtime == 3600){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "60"));
											}
											if(maxtime == 1800){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "30"));
											}
											if(maxtime == 900){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "15"));
											}
											if(maxtime == 600){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "10"));
											}
											if(maxtime == 300){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "5"));
											}
											if(maxtime == 180){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "3"));
											}
											if(maxtime == 60){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMinuteMessage").replace("&", "§").replace("%time%", "1"));
											}
											if(maxtime == 30){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "30"));
											}
											if(maxtime == 10){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "10"));
											}
											if(maxtime == 5){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "5"));
											}
											if(maxtime == 4){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "4"));
											}
											if(maxtime == 3){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "3"));
											}
											if(maxtime == 2){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "2"));
											}
											if(maxtime == 1){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverSecondMessage").replace("&", "§").replace("%time%", "1"));
											}
											// At zero, the same sequence of end message, stopAll,
											// finish event, and lobby teleport with an empty
											// inventory.
											if(maxtime == 0){
												Bukkit.broadcastMessage(Prefix + cfg2.getString("RoundOverMessage").replace("&", "§"));
												plugin.stopAll();
												Bukkit.getPluginManager().callEvent(new SJGameFinishedEvent());
												for(Player players : Bukkit.getOnlinePlayers()){
													File file = new File("plugins/SuperJump/arena.yml"); 
													FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
													String world = cfg.getString("Lobby..world");
													double x = cfg.getDouble("Lobby..x");
													double y = cfg.getDouble("Lobby..y");
													double z = cfg.getDouble("Lobby..z");
													double pitch = cfg.getDouble("Lobby..pitch");
													double yaw = cfg.getDouble("Lobby..yaw");
													Location lobby = new Location(Bukkit.getWorld(world), x,y,z);
													lobby.setPitch((float)pitch);
													lobby.setYaw((float)yaw);
													players.teleport(lobby);
													players.getInventory().clear();
												}
												// After 60 ticks each player is sent a BungeeCord
												// Connect to Fallbackserver, before the reload or
												// shutdown.
												Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
													public void run() {
														for(Player p : Bukkit.getOnlinePlayers()){
															ByteArrayOutputStream b = new ByteArrayOutputStream();
															DataOutputStream out = new DataOutputStream(b);
															try {
																out.writeUTF("Connect");
																out.writeUTF(plugin.getConfig().getString("Fallbackserver"));
															} catch (IOException e) {
															}
															p.sendPluginMessage(plugin, "BungeeCord", b.toByteArray());
														}
														// Shutdown decides between a reload followed by
														// kicks and a full stop.
														if(!plugin.getConfig().getBoolean("Shutdown")){
															Bukkit.getServer().reload();
															for(Player players : Bukkit.getOnlinePlayers()){
																Bukkit.getPlayer(players.getName()).kickPlayer("§cServer is reloading!");
															}
														} else {
															Bukkit.shutdown();
														}
													}
												}, 60L);

											}
										}
									}, 0, 20);
								}
							} else {
								// Too few players: the vote countdown is cancelled and a 10-second
								// restart count begins. It is cancelled when it reaches 0.
								File file = new File("plugins/SuperJump/messages.yml"); 
								FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
								Bukkit.getScheduler().cancelTask(plugin.countdown);
								Bukkit.broadcastMessage(Prefix + "§cNot enough Players");
								// The first restart message says 10 at once, and the task's first
								// run then shows level 10.
								Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "10"));
								Bukkit.getScheduler().cancelTask(plugin.countdown);
								Bukkit.getScheduler().cancelTask(plugin.notmove);
								// The task id is kept in restart so the task can cancel itself at
								// 0. Each run moves every online player's level down by one.
								restart = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
									@Override
									public void run() {
										countdown--;
										for(Player players : Bukkit.getOnlinePlayers()){
											players.setLevel(countdown);
										}
										// 5 is checked on its own, while 3, 2, 1 and 0 form one
										// chain. Any other value only updates the level.
										if(countdown == 5){
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "5"));
										}
										if(countdown == 3){
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "3"));
										} else {
											if(countdown == 2){
												Main.playCountdownSound();
												Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "2"));
											} else {
												if(countdown == 1){
													Main.playCountdownSound();
													Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "1"));
												} else {
													if(countdown == 0){
														// Cancels itself at 0, then uses the same
														// fallback-and-reload ending as a finished round,
														// except that the reload kick uses
														// ServerisReloadingMessage.
														Bukkit.getScheduler().cancelTask(restart);
														Main.playCountdownSound();
														Bukkit.broadcastMessage(Prefix + cfg.getString("ServerisRestartingMessage").replace("&", "§"));
														Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
															public void run() {
																// Each online player gets a Connect message naming
																// Fallbackserver on the BungeeCord channel.
																for(Player p : Bukkit.getOnlinePlayers()){
																	ByteArrayOutputStream b = new ByteArrayOutputStream();
																	DataOutputStream out = new DataOutputStream(b);
																	try {
																		out.writeUTF("Connect");
																		out.writeUTF(plugin.getConfig().getString("Fallbackserver"));
																	} catch (IOException e) {
																	}
																	p.sendPluginMessage(plugin, "BungeeCord", b.toByteArray());
																}
																// With Shutdown false, the server reloads and kicks
																// anyone left; with Shutdown true, it stops.
																if(!plugin.getConfig().getBoolean("Shutdown")){
																	Bukkit.getServer().reload();
																	for(Player players : Bukkit.getOnlinePlayers()){
																		Bukkit.getPlayer(players.getName()).kickPlayer(cfg.getString("ServerisReloadingMessage").replace("&", "§"));
																	}
																} else {
																	Bukkit.shutdown();
																}
															}
														}, 60L);
													}
												}
											}
										}

									}
								}, 0, 20);
							}
					}
				}}, 0, 20);
		}
	}
}

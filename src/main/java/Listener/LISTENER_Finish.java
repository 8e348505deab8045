/*
 * Watches player movement during a game and ends it when a game player stands on the configured
 * finish block. On a win it stops the game, clears chat with blank lines, announces the winner and
 * builder, plays a sound, fires SJGameFinishedEvent, adds a MySQL win when enabled, and pays the
 * winner. It then runs a chain of scheduled tasks: everyone goes to the lobby, a countdown runs
 * from 10 to 0, and the players are sent to the fallback server. The server is then reloaded or
 * shut down. The restart countdown lives in the instance fields countdown and restart, which the
 * nested tasks share.
 */
package Listener;

import Events.SJGameFinishedEvent;

import VelteVel.COMMAND_mvo;
import VelteVel.Variables;

import MySQL.SQLStats;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class LISTENER_Finish implements Listener{
	
	private Main plugin;
	/**
	 * Starts at 11 because the repeating task decrements before using the value, so its first tick
	 * shows 10.
	 */
	int countdown = 11;
	/**
	 * Id of the restart countdown task, cancelled when it reaches 0.
	 */
	int restart;
	public LISTENER_Finish(Main instance) {
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	File file = new File("plugins/SuperJump/arena.yml");
	/**
	 * Loaded once at construction; this copy of arena.yml supplies the builder name when the
	 * VelteVel system is off.
	 */
	FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	
	@EventHandler
	public void onFinish(final PlayerMoveEvent e)
	{
		final Player p = e.getPlayer();
		if (Main.inGame2) {
			if (!Main.GamePlayer.contains(p)) {
				return;
			}
			// Takes the block directly under the player's feet and compares its numeric type id
			// with the FinishBlock setting.
			if (p.getLocation().subtract(0, 1, 0).getBlock().getTypeId() == plugin.getConfig().getInt("FinishBlock")) {
				plugin.stopAll();
				// Twenty blank broadcasts push older chat out of view before the finish lines are
				// shown.
				for (int i = 0; i < 20; i++) {
					Bukkit.broadcastMessage(" ");
				}
				File file2 = new File("plugins/SuperJump/messages.yml");
				FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
				
				if (plugin.getConfig().getBoolean("VelteVelSystem")) {
					for(int line = 1;line < 8;line++)
					{
						// With the VelteVel system on, the builder comes from COMMAND_mvo and the
						// map name is looked up in Variables.arenasName by Variables.Winner.
						Bukkit.broadcastMessage(cfg2.getString("FinishLine" + line).replace("&", "§").replace("%winner%",p.getDisplayName()).replace("%builder%", COMMAND_mvo.builder).replace("%mapname%", Variables.arenasName.get(Variables.Winner)));
					}
				}else
				{
					for(int line = 1;line < 8;line++)
					{
						Bukkit.broadcastMessage(cfg2.getString("FinishLine" + line).replace("&", "§").replace("%winner%",p.getDisplayName()).replace("%builder%", cfg.getString("Arena Builder")));
					}	
				}
				Main.sendFinishSound(p);
				Bukkit.getPluginManager().callEvent(new SJGameFinishedEvent());
				
				//MySQL
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if(mcfg.getBoolean("Enabled"))
				{
					// The new count is read first and then written back, so the win is one more
					// than the stored total.
					SQLStats.setWins(p, SQLStats.getWins(p) + 1);
				}
				
				final String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");
				Main.AddMoneyWin(p);
				File file = new File("plugins/SuperJump/messages.yml");
				// From here on, cfg inside the scheduled tasks means messages.yml, not the
				// arena.yml field; the loop below shadows it again with arena.yml.
				final FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				// Timeline: 60 ticks (3 s) after the finish everyone is sent to the lobby, 100
				// ticks (5 s) later a one-second countdown runs from 10 to 0, where it stops, and 60
				// ticks after 0 players are moved on.
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
				{
					@Override
					public void run()
					{
						Main.playCountdownSound();
						Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "10"));
						// Cancels the game's other scheduled tasks by the ids Main holds; Main's
						// countdown field is separate from this class's countdown.
						Bukkit.getScheduler().cancelTask(plugin.countdown);
						Bukkit.getScheduler().cancelTask(plugin.notmove);
						Bukkit.getScheduler().cancelTask(plugin.countdown);
						Bukkit.getScheduler().cancelTask(plugin.round);
						for(Player players : Bukkit.getOnlinePlayers()){
							// arena.yml is reloaded for each player, so the lobby written by /sj
							// setlobby is always read from disk.
							File file = new File("plugins/SuperJump/arena.yml");
							FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
							String world = cfg.getString("Lobby..world");
							double x = cfg.getDouble("Lobby..x");
							double y = cfg.getDouble("Lobby..y");
							double z = cfg.getDouble("Lobby..z");
							double pitch = cfg.getDouble("Lobby..pitch");
							double  yaw = cfg.getDouble("Lobby..yaw");
							Location lobby = new Location(Bukkit.getWorld(world) ,x, y, z);
							lobby.setPitch((float) pitch);
							lobby.setYaw((float) yaw);
							players.teleport(lobby);
							players.setLevel(0);
							players.getInventory().clear();
						}
						// Each location in plugin.destroyedCheck is set back to an iron plate, so
						// those blocks are in place for the next round.
						for(Location loc : plugin.destroyedCheck)
						{
							loc.getBlock().setType(Material.IRON_PLATE);
						}
						Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
						{
							@Override
							public void run()
							{
								// The task id is kept in restart so that the task can cancel
								// itself when the count reaches 0.
								restart = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
								{
									@Override
									public void run()
									{
										countdown--;
										for(Player players : Bukkit.getOnlinePlayers()){
											players.setLevel(countdown);
										}
										
										// The count 10 was announced when the game ended, so only
										// 5, 3, 2 and 1 are announced here, along with the final
										// message at 0.
										if (countdown == 5)
										{
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "5"));
										}
										if (countdown == 3)
										{
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "3"));
										}
										else if (countdown == 2)
										{
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "2"));
										}
										else if (countdown == 1)
										{
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "1"));
										}
										else if (countdown == 0)
										{
											// Cancelling at 0 keeps countdown at 0; the switch to
											// another server happens 60 ticks later.
											Bukkit.getScheduler().cancelTask(restart);
											Main.playCountdownSound();
											Bukkit.broadcastMessage(Prefix + cfg.getString("ServerisRestartingMessage").replace("&", "§"));
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
											{
												@Override
												public void run()
												{
													for(Player onlinePlayer : Bukkit.getOnlinePlayers()){
													  // Builds a BungeeCord "Connect" plugin message
													  // naming the Fallbackserver and sends it to each
													  // player on the BungeeCord channel; a write error is
													  // ignored, and the message is sent anyway.
													  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
												      DataOutputStream out = new DataOutputStream(bytes);
												      try {
													    out.writeUTF("Connect");
												        out.writeUTF(plugin.getConfig().getString("Fallbackserver"));
												      } catch (IOException ex) {}
														onlinePlayer.sendPluginMessage(plugin, "BungeeCord", bytes.toByteArray());
													}
													// When Shutdown is false, the server reloads and
													// then kicks anyone still online with the reload
													// message; otherwise the server stops.
													if (!plugin.getConfig().getBoolean("Shutdown"))
													{
													  Bukkit.getServer().reload();
													  for(Player players : Bukkit.getOnlinePlayers())
													  {
														  Bukkit.getPlayer(players.getName()).kickPlayer(cfg.getString("ServerisReloadingMessage").replace("&", "§"));
													  }
													}else
													{
														Bukkit.shutdown();
													}
												}
											}, 60L);
										}
									}
								}, 0L, 20L);
							}
						}, 100L);
					}
				}, 60L);
			}
		}
	}

}

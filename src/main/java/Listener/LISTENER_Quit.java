/*
 * Handles a player leaving by kick or quit. The player's vote is dropped, the vote item is cleared
 * from every online player, and the player is removed from Main.GamePlayer. Unless exactly two
 * players remain, the plugin's countdown and notmove tasks are cancelled and State becomes
 * "Lobby". While the plugin's inKick flag is set, both handlers only silence the message. A quit
 * during a running game (inGame2) ends it: the leaver loses money, each remaining player is paid,
 * everyone returns to the lobby, and a ten-second countdown ends by sending all players to the
 * fallback server before a reload or shutdown.
 */
package Listener;

import Events.SJGameFinishedEvent;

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
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LISTENER_Quit implements Listener {
	private Main plugin;
	/**
	 * Starts one above ten because each run of the restart task decrements before showing the
	 * value. The first run, at once, shows level 10, and the eleventh run, 200 ticks later,
	 * reaches 0.
	 */
	private int countdown = 11;
	/**
	 * Id of the restart countdown task, cancelled when it reaches 0.
	 */
	private int restart;
	/**
	 * Registration happens here, so constructing the listener once is all that is needed.
	 */
	public LISTENER_Quit (Main main) {
		plugin = main;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onKick(PlayerKickEvent e) {
		if(plugin.inKick) {
			e.setLeaveMessage(null);
			return;
		}
		
		Player p = e.getPlayer();
		VelteVel.Variables.removeVote(p);
		VelteVel.Variables.removeAllVoteItem();
		Main.GamePlayer.remove(p);
		// With exactly two players still counted, the leave message becomes an empty string and
		// the method returns, leaving running tasks and State untouched.
		if(Main.GamePlayer.size() == 2) {
			e.setLeaveMessage("");
			return;
		}
		
		if(Main.GamePlayer.size() != 2) {
			Bukkit.getScheduler().cancelTask(plugin.countdown);
			Bukkit.getScheduler().cancelTask(plugin.notmove);
			plugin.State = "Lobby";
		}
		
		// Both the prefix and the message turn & into § colour codes. In the message, & is
		// replaced before %player%, so codes typed in a display name are not translated.
		String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");
		
		// messages.yml is read from disk on every event, so edits to it apply without a reload.
		if(plugin.getConfig().getBoolean("Show Quit")) {
			File file = new File("plugins/SuperJump/messages.yml");
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			e.setLeaveMessage(Prefix + cfg.getString("QuitMessage").replace("%ingame%", String.valueOf(Main.GamePlayer.size())).replace("&", "§").replace("%player%", p.getDisplayName()));
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		if(plugin.inKick) {
			e.setQuitMessage(null);
			return;
		}
		
		Player p = e.getPlayer();
		plugin.inLobby.remove(p);
		Main.GamePlayer.remove(p);
		VelteVel.Variables.removeVote(p);
		VelteVel.Variables.removeAllVoteItem();
		
		// As on a kick, two remaining players end the handler here, which also skips the
		// game-ending branch below.
		if(Main.GamePlayer.size() == 2) {
			e.setQuitMessage("");
			return;
		}
		if(Main.GamePlayer.size() != 2) {
			Bukkit.getScheduler().cancelTask(plugin.countdown);
			Bukkit.getScheduler().cancelTask(plugin.notmove);
			plugin.State = "Lobby";
		}
		
		String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");
		
		if(plugin.getConfig().getBoolean("Show Quit")) {
			File file = new File("plugins/SuperJump/messages.yml");
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			e.setQuitMessage(Prefix + cfg.getString("QuitMessage").replace("%ingame%", String.valueOf(Main.GamePlayer.size())).replace("&", "§").replace("%player%", p.getDisplayName()));
		}
		
		// Reached only when the remaining count is not two. The leaver is already out of
		// GamePlayer, so the payout loop below never pays them.
		if(plugin.inGame2) {
			File file = new File("plugins/SuperJump/messages.yml");
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			
			Main.RemoveMoneyLeaveInGame(p);
			
			for(Player player : Main.GamePlayer) {
				Main.AddMoneyWin(player);
			}
			
			plugin.inGame2 = false;
			
			for(Player players : Bukkit.getOnlinePlayers()) {
				File file3 = new File("plugins/SuperJump/arena.yml");
				FileConfiguration cfg3 = YamlConfiguration.loadConfiguration(file3);
				String world = cfg3.getString("Lobby..world");
				double x = cfg3.getDouble("Lobby..x");
				double y = cfg3.getDouble("Lobby..y");
				double z = cfg3.getDouble("Lobby..z");
				double pitch = cfg3.getDouble("Lobby..pitch");
				double yaw = cfg3.getDouble("Lobby..yaw");
				// Location takes yaw before pitch, so they are passed in that order although read
				// the other way round.
				Location lobby = new Location(Bukkit.getWorld(world), x, y, z, (float) yaw, (float) pitch);
				players.teleport(lobby);
			    players.setLevel(0);
			    players.getInventory().clear();
			}
			
			// Puts an iron pressure plate back at every location recorded in destroyedCheck.
			for(Location loc : plugin.destroyedCheck) {
				loc.getBlock().setType(Material.IRON_PLATE);
			}
			
			Bukkit.getPluginManager().callEvent(new SJGameFinishedEvent());
			Bukkit.broadcastMessage(Prefix + cfg.getString("CancelledMessage").replace("&", "§").replace("%player%", p.getName()));
			Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "10"));
			// Every game task is stopped before the restart task starts, so none of them runs
			// during the countdown.
			Bukkit.getScheduler().cancelTask(plugin.countdown);
			Bukkit.getScheduler().cancelTask(plugin.notmove);
			Bukkit.getScheduler().cancelTask(plugin.countdown);
			Bukkit.getScheduler().cancelTask(plugin.round);
			// Runs every 20 ticks starting now. At 0 it stops and schedules the final step 60 ticks
			// later.
			restart = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
				
				@Override
				public void run() {
					countdown--;
					for(Player players : Bukkit.getOnlinePlayers()) {
						players.setLevel(countdown);
					}
					// Only 5, 3, 2 and 1 get a broadcast; 10 was announced above, and the other
					// values only change the level shown.
					if(countdown == 5) {
						Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "5"));
					}
					if(countdown == 3) {
						Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "3"));
					}
					else if(countdown == 2) {
						Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "2"));
					}
					else if(countdown == 1) {
						Bukkit.broadcastMessage(Prefix + cfg.getString("ServerRestartCountdownMessage").replace("&", "§").replace("%time%", "1"));
					}
					else if(countdown == 0) {
						Bukkit.getScheduler().cancelTask(restart);
						Bukkit.broadcastMessage(Prefix + cfg.getString("ServerisRestartingMessage").replace("&", "§"));
						// 60 ticks is about three seconds at the normal 20 ticks per second.
						Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							
							@Override
							public void run() {
								// Move every player to the fallback server through BungeeCord
								for(Player p : Bukkit.getOnlinePlayers()) {
									ByteArrayOutputStream b = new ByteArrayOutputStream();
							        DataOutputStream out = new DataOutputStream(b);
							        try {
							            // BungeeCord reads a Connect request as this subchannel
							            // name followed by the target server name, both written
							            // with writeUTF.
							            out.writeUTF("Connect");
							            out.writeUTF(plugin.getConfig().getString("Fallbackserver"));
							        } catch (IOException e1) {
							        	//Nothing
							        }
							        p.sendPluginMessage(plugin, "BungeeCord", b.toByteArray());
								}
								if(plugin.getConfig().getBoolean("Shutdown") == false) {
									Bukkit.getServer().reload();
									for(Player players : Bukkit.getOnlinePlayers()) {
										Bukkit.getPlayer(players.getName()).kickPlayer(cfg.getString("ServerisReloadingMessage").replace("&", "§"));
									}
								}
								else {
									Bukkit.shutdown();
								}
							}
						}, 60);
					}
				}
			}, 0, 20);
		}
		else {
			// Outside a running game, the lobby start timer is reset from the configuration so
			// that a later start counts from the full value again.
			plugin.timeToStart = plugin.getConfig().getInt("Timer to Start") + 1;
			for(Player players : Bukkit.getOnlinePlayers()) {
				players.setLevel(0);
			}
		}
		plugin.inLobby.remove(p);
	}
}

/*
 * Enforces the game's rules on a Bukkit server through event handlers that the constructor
 * registers. Two shared flags steer almost every handler: plugin.buildmode switches most of them
 * off, and Main.inGame2 separates the lobby phase from a running game. Most handlers act only on
 * players in Main.GamePlayer, but the handlers for blocks, interaction, damage and commands act on
 * everyone. onCheck writes each player's latest checkpoint into plugin.checkpoint, and onFall
 * reads it to choose where a failed player respawns. The YAML files under plugins/SuperJump are
 * reloaded from disk on each event that needs them, so edits take effect without a restart.
 */
package VelteVel;

import MySQL.SQLStats;

import Scoreboard.ScoreboardVar;

import Listener.LISTENER_Manager;

import java.io.File;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LISTENER_Manager_VelteVel implements Listener {
	/**
	 * Main plugin instance whose fields buildmode, alldatas, checkpoint, startLocation and
	 * destroyedCheck, and whose config, the handlers read and change.
	 */
	private Main plugin;

	public LISTENER_Manager_VelteVel(Main plugin) {
		this.plugin = plugin;
		// Registration happens here, so constructing the listener is enough to make all its
		// handlers active.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * Outside build mode hunger is frozen only while a game runs.
	 */
	@EventHandler
	public void onFood(FoodLevelChangeEvent e) {
		if (plugin.buildmode)
			return;
		// While no game runs, hunger changes go through, so lobby players still lose and regain
		// food normally.
		if (Main.inGame2 != false) {
			e.setCancelled(true);
		}
	}

	/**
	 * Cancels block breaking for every player on the server, not only GamePlayer members, whenever
	 * alldatas is set outside build mode.
	 */
	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		if (plugin.buildmode)
			return;
		if (plugin.alldatas) {
			e.setCancelled(true);
		}
	}

	/**
	 * Mirrors onBreak with the same two checks, so breaking and placing are always allowed or
	 * blocked together.
	 */
	@EventHandler
	public void onPlace(BlockPlaceEvent e) {
		if (plugin.buildmode)
			return;
		if (plugin.alldatas) {
			e.setCancelled(true);
		}
	}

	/**
	 * Player damage is cancelled unless a game is running and the voted arena's PlayerCanGetDamage
	 * is true. This holds even in build mode.
	 */
	@EventHandler
	public void pvp(EntityDamageEvent e) {
		// Damage to non-player entities is never touched.
		if (!(e.getEntity() instanceof Player))
			return;
		{
			// The nested ifs return, letting the damage through, only when both flags are true.
			// Any other mix falls through to the cancel. There is no GamePlayer check, so this
			// applies to every player on the server.
			if (Main.inGame2)
				if (COMMAND_mvo.PlayercangetDamage)
					return;
			e.setCancelled(true);
			return;
		}

	}

	/**
	 * Lobby counterpart of onFall: it catches game players who fall below the lobby floor before a
	 * game starts and does no fail accounting.
	 */
	@EventHandler
	public void onLobbyFall(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (Main.GamePlayer.contains(p) == false)
			return;
		if (plugin.buildmode)
			return;
		if (Main.inGame2)
			return;
		// True when Y is at or below the "MinY Lobby" config value. With 50.0, a Y of 49.5 or 50.0
		// teleports and 50.1 does not. A missing key reads as 0.0, so only falls to Y 0 or lower
		// trigger.
		if (p.getLocation().getY() <= plugin.getConfig().getDouble("MinY Lobby")
				| p.getLocation().getY() == plugin.getConfig().getDouble("MinY Lobby")) {
			// The path is relative to the server's working directory, and the file is parsed again
			// on every triggering move.
			File file = new File("plugins/SuperJump/arena.yml");
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			String world = cfg.getString("Lobby..world");
			double x = cfg.getDouble("Lobby..x");
			double y = cfg.getDouble("Lobby..y");
			double z = cfg.getDouble("Lobby..z");
			double pitch = cfg.getDouble("Lobby..pitch");
			double yaw = cfg.getDouble("Lobby..yaw");
			Location lobby = new Location(Bukkit.getWorld(world), x, y, z);
			// Pitch and yaw are stored as doubles in the YAML and narrowed to float because
			// Location keeps them as floats.
			lobby.setPitch((float) pitch);
			lobby.setYaw((float) yaw);
			p.teleport(lobby);
		}

	}

	/**
	 * For players in Main.GamePlayer during a running game, this counts a fail on cobweb, fire,
	 * water or lava (each gated by its own COMMAND_mvo flag) or on being at or below
	 * COMMAND_mvo.MinY. The checks run in that order, and the first match returns. A fail clears
	 * the inventory, gives the back-to-checkpoint item, and teleports the player to their
	 * checkpoint, or to startLocation when there is none. It then records the death, restores health and
	 * food, and deducts money.
	 */
	@EventHandler
	public void onFall(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (plugin.buildmode)
			return;
		if (Main.inGame2 == false)
			return;
		if (Main.GamePlayer.contains(p) == false)
			return;
		// Hazards are tested against the block at the player's feet, so standing on top of a
		// hazard block does not count.
		if (p.getLocation().getBlock().getType() == Material.WEB) {
			// A disabled flag returns from the whole handler. A player standing in cobweb with
			// this flag off is therefore never tested for water, lava or MinY on that move.
			if (COMMAND_mvo.TpbackInCobweb == false)
				return;
			if (Main.inGame2 == false)
				return;
			if (Main.inGame2)
				p.getInventory().clear();
			File items = new File("plugins/SuperJump/Items.yml");
			FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
			// getBoolean reads a missing key as false, in which case the player keeps an empty
			// inventory.
			Boolean BTCEnabled = icfg.getBoolean("BackToCheckPointItemEnabled");
			if (BTCEnabled) {
				String BTCName = icfg.getString("BackToCheckPointItemName").replace("&", "§");
				int BTCSlot = icfg.getInt("BackToCheckpointSlot");
				int BTCID;
				int BTCsubID = 0;
				// With a colon, "12:3" gives ID 12 and sub ID 3, and "12:" gives ["12"] because
				// split drops trailing empty strings, so the sub ID is 0. Without a colon, "12" is
				// read as an int and the sub ID is 0. A non-numeric part makes Integer.valueOf
				// throw.
				if (icfg.getString("BackToCheckPointItemID").contains(":")) {
					String[] IDS = icfg.getString("BackToCheckPointItemID").split(":");
					BTCID = Integer.valueOf(IDS[0]);
					BTCsubID = IDS.length > 1 ? Integer.valueOf(IDS[1]) : 0;
				} else {
					BTCID = icfg.getInt("BackToCheckPointItemID");
					BTCsubID = 0;
				}
				// A sub ID of 0 uses the plain constructor with amount 1. Any other value goes
				// into the data field as a short. Both paths set the same display name.
				if (BTCsubID == 0) {
					ItemStack BTCItem = new ItemStack(BTCID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					// The configured slot counts from 1, so slot 1 maps to inventory index 0, the
					// first hotbar slot.
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				} else {
					ItemStack BTCItem = new ItemStack(BTCID, 1, (short) BTCsubID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				}
			}
			// A player with no checkpoint is sent back to startLocation.get(p). The rest of this
			// branch matches the checkpoint branch below.
			if (this.plugin.checkpoint.get(p) == null) {
				p.teleport(this.plugin.startLocation.get(p));
				// Deaths are stored only when mysql.yml has Enabled true, using a read, add-one
				// and write through SQLStats.
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				// Health and food are reset after the teleport so the player restarts at full
				// values whatever the hazard did.
				p.setHealth(20);
				p.setFoodLevel(20);
				// addFail is applied to p alone, but the loop redraws the scoreboard of every
				// online player, GamePlayer member or not.
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			} else {
				// Respawn at the latest checkpoint that onCheck stored. Every step after the
				// teleport matches the no-checkpoint branch.
				p.teleport(this.plugin.checkpoint.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				p.setHealth(20);
				p.setFoodLevel(20);
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			}
		}
		// The fire branch repeats the cobweb steps exactly, gated by TpbackInFire. A change to
		// fail handling has to be made in all five hazard branches, and in onCheck's item code as
		// well.
		if (p.getLocation().getBlock().getType() == Material.FIRE) {
			if (plugin.buildmode)
				return;
			if (COMMAND_mvo.TpbackInFire == false)
				return;
			if (Main.inGame2 == false)
				return;
			if (Main.inGame2)
				p.getInventory().clear();
			File items = new File("plugins/SuperJump/Items.yml");
			FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
			Boolean BTCEnabled = icfg.getBoolean("BackToCheckPointItemEnabled");
			if (BTCEnabled) {
				String BTCName = icfg.getString("BackToCheckPointItemName").replace("&", "§");
				int BTCSlot = icfg.getInt("BackToCheckpointSlot");
				int BTCID;
				int BTCsubID = 0;
				if (icfg.getString("BackToCheckPointItemID").contains(":")) {
					String[] IDS = icfg.getString("BackToCheckPointItemID").split(":");
					BTCID = Integer.valueOf(IDS[0]);
					BTCsubID = IDS.length > 1 ? Integer.valueOf(IDS[1]) : 0;
				} else {
					BTCID = icfg.getInt("BackToCheckPointItemID");
					BTCsubID = 0;
				}
				if (BTCsubID == 0) {
					ItemStack BTCItem = new ItemStack(BTCID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				} else {
					ItemStack BTCItem = new ItemStack(BTCID, 1, (short) BTCsubID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				}
			}
			if (this.plugin.checkpoint.get(p) == null) {
				p.teleport(this.plugin.startLocation.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				p.setHealth(20);
				p.setFoodLevel(20);
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			} else {
				p.teleport(this.plugin.checkpoint.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				p.setHealth(20);
				p.setFoodLevel(20);
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			}
		}
		// Flowing and still water both count. The single | evaluates both comparisons, and each
		// one only reads the block type.
		if (p.getLocation().getBlock().getType() == Material.WATER
				| p.getLocation().getBlock().getType() == Material.STATIONARY_WATER) {
			if (plugin.buildmode)
				return;
			if (COMMAND_mvo.TpbackInWater == false)
				return;
			if (Main.inGame2 == false)
				return;
			if (Main.inGame2)
				p.getInventory().clear();
			File items = new File("plugins/SuperJump/Items.yml");
			FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
			Boolean BTCEnabled = icfg.getBoolean("BackToCheckPointItemEnabled");
			if (BTCEnabled) {
				String BTCName = icfg.getString("BackToCheckPointItemName").replace("&", "§");
				int BTCSlot = icfg.getInt("BackToCheckpointSlot");
				int BTCID;
				int BTCsubID = 0;
				if (icfg.getString("BackToCheckPointItemID").contains(":")) {
					String[] IDS = icfg.getString("BackToCheckPointItemID").split(":");
					BTCID = Integer.valueOf(IDS[0]);
					BTCsubID = IDS.length > 1 ? Integer.valueOf(IDS[1]) : 0;
				} else {
					BTCID = icfg.getInt("BackToCheckPointItemID");
					BTCsubID = 0;
				}
				if (BTCsubID == 0) {
					ItemStack BTCItem = new ItemStack(BTCID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				} else {
					ItemStack BTCItem = new ItemStack(BTCID, 1, (short) BTCsubID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				}
			}
			if (this.plugin.checkpoint.get(p) == null) {
				p.teleport(this.plugin.startLocation.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				p.setHealth(20);
				p.setFoodLevel(20);
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			} else {
				p.teleport(this.plugin.checkpoint.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				p.setHealth(20);
				p.setFoodLevel(20);
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			}
		}
		// Lava, flowing or still, is the last block-type hazard and is gated by TpbackInLava.
		if (p.getLocation().getBlock().getType() == Material.LAVA
				| p.getLocation().getBlock().getType() == Material.STATIONARY_LAVA) {
			if (plugin.buildmode)
				return;
			if (COMMAND_mvo.TpbackInLava == false)
				return;
			if (Main.inGame2 == false)
				return;
			if (Main.inGame2)
				p.getInventory().clear();
			File items = new File("plugins/SuperJump/Items.yml");
			FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
			Boolean BTCEnabled = icfg.getBoolean("BackToCheckPointItemEnabled");
			if (BTCEnabled) {
				String BTCName = icfg.getString("BackToCheckPointItemName").replace("&", "§");
				int BTCSlot = icfg.getInt("BackToCheckpointSlot");
				int BTCID;
				int BTCsubID = 0;
				if (icfg.getString("BackToCheckPointItemID").contains(":")) {
					String[] IDS = icfg.getString("BackToCheckPointItemID").split(":");
					BTCID = Integer.valueOf(IDS[0]);
					BTCsubID = IDS.length > 1 ? Integer.valueOf(IDS[1]) : 0;
				} else {
					BTCID = icfg.getInt("BackToCheckPointItemID");
					BTCsubID = 0;
				}
				if (BTCsubID == 0) {
					ItemStack BTCItem = new ItemStack(BTCID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				} else {
					ItemStack BTCItem = new ItemStack(BTCID, 1, (short) BTCsubID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				}
			}
			if (this.plugin.checkpoint.get(p) == null) {
				p.teleport(this.plugin.startLocation.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				p.setHealth(20);
				p.setFoodLevel(20);
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			} else {
				p.teleport(this.plugin.checkpoint.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				p.setHealth(20);
				p.setFoodLevel(20);
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			}
		}
		// The height fail has no on/off flag of its own, unlike the block hazards. With MinY 0, a
		// Y of -0.5 or 0.0 triggers and 0.1 does not.
		if (p.getLocation().getY() <= COMMAND_mvo.MinY | p.getLocation().getY() == COMMAND_mvo.MinY) {
			if (plugin.buildmode)
				return;
			if (Main.inGame2 == false)
				return;
			if (Main.inGame2)
				p.getInventory().clear();
			File items = new File("plugins/SuperJump/Items.yml");
			FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
			Boolean BTCEnabled = icfg.getBoolean("BackToCheckPointItemEnabled");
			if (BTCEnabled) {
				String BTCName = icfg.getString("BackToCheckPointItemName").replace("&", "§");
				int BTCSlot = icfg.getInt("BackToCheckpointSlot");
				int BTCID;
				int BTCsubID = 0;
				if (icfg.getString("BackToCheckPointItemID").contains(":")) {
					String[] IDS = icfg.getString("BackToCheckPointItemID").split(":");
					BTCID = Integer.valueOf(IDS[0]);
					BTCsubID = IDS.length > 1 ? Integer.valueOf(IDS[1]) : 0;
				} else {
					BTCID = icfg.getInt("BackToCheckPointItemID");
					BTCsubID = 0;
				}
				if (BTCsubID == 0) {
					ItemStack BTCItem = new ItemStack(BTCID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				} else {
					ItemStack BTCItem = new ItemStack(BTCID, 1, (short) BTCsubID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				}
			}

			// As in the hazard branches, the respawn target is the checkpoint if one exists,
			// otherwise startLocation.
			if (this.plugin.checkpoint.get(p) == null) {
				p.teleport(this.plugin.startLocation.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				p.setHealth(20);
				p.setFoodLevel(20);
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			} else {
				p.teleport(this.plugin.checkpoint.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
				FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				if (mcfg.getBoolean("Enabled")) {
					SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
				}
				p.setHealth(20);
				p.setFoodLevel(20);
				ScoreboardVar.addFail(p);
				Main.RemoveMoneyDie(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			}
		}
	}

	/**
	 * A checkpoint is an iron pressure plate lying on a gold block and touched by a game player
	 * during a running game.
	 */
	@EventHandler
	public void onCheck(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (plugin.buildmode)
			return;
		if (Main.inGame2 == false)
			return;
		if (Main.GamePlayer.contains(p) == false)
			return;
		// subtract changes only the fresh Location copy that getLocation returns. The second
		// getLocation call on the line therefore still sees the player's real position, one block
		// above the gold.
		if (p.getLocation().subtract(0.0D, 1.0D, 0.0D).getBlock().getType() == Material.GOLD_BLOCK
				& p.getLocation().getBlock().getType() == Material.IRON_PLATE) {
			if (Main.inGame2 == false)
				return;
			// Reaching a checkpoint rebuilds the inventory with the same back-to-checkpoint item
			// that onFall gives after a fail.
			if (Main.inGame2)
				p.getInventory().clear();
			File items = new File("plugins/SuperJump/Items.yml");
			FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
			Boolean BTCEnabled = icfg.getBoolean("BackToCheckPointItemEnabled");
			if (BTCEnabled) {
				String BTCName = icfg.getString("BackToCheckPointItemName").replace("&", "§");
				int BTCSlot = icfg.getInt("BackToCheckpointSlot");
				int BTCID;
				int BTCsubID = 0;
				if (icfg.getString("BackToCheckPointItemID").contains(":")) {
					String[] IDS = icfg.getString("BackToCheckPointItemID").split(":");
					BTCID = Integer.valueOf(IDS[0]);
					BTCsubID = IDS.length > 1 ? Integer.valueOf(IDS[1]) : 0;
				} else {
					BTCID = icfg.getInt("BackToCheckPointItemID");
					BTCsubID = 0;
				}
				if (BTCsubID == 0) {
					ItemStack BTCItem = new ItemStack(BTCID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				} else {
					ItemStack BTCItem = new ItemStack(BTCID, 1, (short) BTCsubID);
					ItemMeta BTCItemm = BTCItem.getItemMeta();
					BTCItemm.setDisplayName(BTCName);
					BTCItem.setItemMeta(BTCItemm);
					p.getInventory().setItem(BTCSlot - 1, BTCItem);
				}
			}
			// The plate's location goes into destroyedCheck before the plate is removed, which
			// keeps a record of every plate taken out of the course.
			this.plugin.destroyedCheck.add(p.getLocation());
			Block plate = p.getLocation().getBlock();
			// The block set to AIR here is the one at the player's feet, which is the iron plate.
			// The gold block underneath stays, so the plate triggers once and cannot trigger again
			// until it is placed back.
			plate.setType(Material.AIR);
			// Money is added for each plate reached. A second plate gives money again, because
			// this handler does not check for earlier checkpoints before this line.
			Main.AddMoneyCheckpoint(p);
			// Color codes written with & in the config are turned into § so the client renders
			// them.
			String Prefix = this.plugin.getConfig().getString("Prefix");
			Prefix = Prefix.replace("&", "§");
			File msgf = new File("plugins/SuperJump/messages.yml");
			FileConfiguration msg = YamlConfiguration.loadConfiguration(msgf);
			// Both branches leave the player's current location stored as their checkpoint. Any
			// earlier one is dropped, so onFall always respawns at the latest plate.
			if (this.plugin.checkpoint.get(p) == null) {
				this.plugin.checkpoint.put(p, p.getLocation());
				p.sendMessage(Prefix + msg.getString("CheckpointMessage").replace("&", "§"));
				File soundsf = new File("plugins/SuperJump/Sounds.yml");
				FileConfiguration sounds = YamlConfiguration.loadConfiguration(soundsf);
				if (sounds.getBoolean("SendPlayerCheckpointSound")) {
					// The sound is played through a console command built as "playsound <sound>
					// <player name> <x> <y> <z>", with the sound name taken from the
					// ReachedCheckpoint key in Sounds.yml.
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
							"playsound " + sounds.getString("ReachedCheckpoint") + " " + p.getName() + " "
									+ p.getLocation().getX() + " " + p.getLocation().getY() + " "
									 + p.getLocation().getZ());
				}
				// The scoreboard checkpoint count is updated once per plate, then every online
				// player's board is redrawn.
				ScoreboardVar.addCheckpoint(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}
				return;
			} else {
				// A player who already has a checkpoint gets the same message, sound and
				// scoreboard steps as on a first one.
				this.plugin.checkpoint.remove(p);
				this.plugin.checkpoint.put(p, p.getLocation());
				p.sendMessage(Prefix + msg.getString("CheckpointMessage").replace("&", "§"));
				File soundsf = new File("plugins/SuperJump/Sounds.yml");
				FileConfiguration sounds = YamlConfiguration.loadConfiguration(soundsf);
				if (sounds.getBoolean("SendPlayerCheckpointSound")) {
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
							"playsound " + sounds.getString("ReachedCheckpoint") + " " + p.getName() + " "
									+ p.getLocation().getX() + " " + p.getLocation().getY() + " "
									+  p.getLocation().getZ());
				}
				ScoreboardVar.addCheckpoint(p);
				for (Player splayers : Bukkit.getOnlinePlayers()) {
					ScoreboardVar.updateScoreboard(splayers);
				}

				return;
			}
		}
	}

	/**
	 * Every interaction by every player is cancelled while alldatas is set outside build mode.
	 * There is no GamePlayer check here either.
	 */
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (plugin.buildmode)
			return;
		if (!plugin.alldatas)
			return;
		e.setCancelled(true);
	}

	/**
	 * Commands are filtered only when BlockCommands is true. A missing key reads as false, which
	 * leaves all commands allowed.
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		if (plugin.getConfig().getBoolean("BlockCommands")) {
			if (plugin.buildmode)
				return;
			if (!plugin.alldatas)
				return;
			// allowedcommands.yml is reloaded for each command, so list edits apply at once.
			File allowedcommands = new File("plugins/SuperJump/allowedcommands.yml");
			FileConfiguration acmd = YamlConfiguration.loadConfiguration(allowedcommands);
			// Each entry is tested against the full chat message with
			// LISTENER_Manager.matchesCommand, and the first match lets the command run. A missing
			// or empty list yields no entries, so every command is cancelled.
			for (String Command : acmd.getStringList("allowedcommands")) {
				if (LISTENER_Manager.matchesCommand(e.getMessage(), Command)) {
					return;
				}
			}
			// There is no permission check, so operators are blocked just like other players.
			e.setCancelled(true);
		}
	}
}

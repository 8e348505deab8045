/*
 * Holds the map vote as static state shared by the listeners: who voted, which arena each player
 * chose, and a count per arena key of the form "arenaN". Arenas are read from VelteVel.yml, where
 * NotChangeThisValue is the highest arena number and numbers without a Name are skipped.
 * openInventory and setupSystem fill the lookup maps when the menu opens, addVote and removeVote
 * move counts and the lobby scoreboard lines, and getResult picks Winner from the highest count.
 * The constructor only stores the plugin in a static field, which setupSystem needs in order to
 * report that no arenas exist.
 */
package VelteVel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Variables {
	private static Main plugin;
	public Variables (Main main) {
		plugin = main;
	}
	
	/**
	 * Players who have voted. addVote appends without checking, so callers test getVotedBoolean
	 * first.
	 */
	public static ArrayList<Player> alreadyvoted = new ArrayList<Player>();
	/**
	 * Maps each player to the arena key they chose; removeVote reads it to find the count to
	 * lower.
	 */
	public static HashMap<Player, String> votedformap = new HashMap<Player, String>();
	/**
	 * Maps each arena key to its vote count. Only setupSystem creates entries, at 0, and addVote
	 * and removeVote unbox the existing value, so an arena missing here makes them throw.
	 */
	public static HashMap<String, Integer> votes = new HashMap<String, Integer>();
	public static HashMap<String, String> arenasName = new HashMap<String, String>();
	/**
	 * Maps each vote item's display name, with § codes, to its arena key. The menu click handler
	 * resolves clicks through it.
	 */
	public static HashMap<String, String> Selectionofname = new HashMap<String, String>();
	/**
	 * Maps each arena key to the Material of its menu item, as set by openInventory.
	 */
	public static HashMap<String, Material> itemforarena = new HashMap<String, Material>();
	
	public static void setupSystem() {
		File MVS = new File("plugins/SuperJump/VelteVel.yml");
    	FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
    	if(!mvsc.contains("NotChangeThisValue")) {
    		Bukkit.broadcastMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + "§cNo Arenas created!");
    		return;
    	}
		// Counts down from the highest arena number to 1. For example, with NotChangeThisValue 3
		// and no Name under arena2, only arena3 and arena1 are set up.
		for(int i = mvsc.getInt("NotChangeThisValue"); i != 0; i--) {
			String arenanumber = "arena" + i;
			String name = mvsc.getString("arena" + i + "...Name");
			if(name != null) {
				// Existing counts are kept, so calling this on every menu open does not reset
				// votes.
				if(!votes.containsKey(arenanumber)) {
					votes.put(arenanumber, 0);
					arenasName.put(arenanumber, getName(arenanumber));
				}
				// A click finds its arena by the name its item shows, kept current on every menu
				// open.
				Selectionofname.put(mvsc.getString(arenanumber + "...VoteItemName").replace("&", "§"), arenanumber);
			}
		}
	}
	
	public static String getName(String arenaselection) {
		File MVS = new File("plugins/SuperJump/VelteVel.yml");
    	FileConfiguration mvsc = YamlConfiguration.loadConfiguration(MVS);
    	// A missing Name makes replace throw, so callers check the name first, as setupSystem
    	// does.
    	return mvsc.getString(arenaselection + "...Name").replace("&", "§");
	}
	
	public static void addVote(String arenaselection, Player p) {
		alreadyvoted.add(p);
		votedformap.put(p, arenaselection);
		votes.put(arenaselection, votes.get(arenaselection) + 1);
	}
	
	public static String getVoted(Player p) {
		if(votedformap.containsKey(p)) {
			return votedformap.get(p);
		}
		else {
			return "nothing";
		}
	}
	
	public static Boolean getVotedBoolean(Player p) {
		if(alreadyvoted.contains(p)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Undoes a vote. The board line for that arena shows one vote less, or is cleared at none. Then
	 * the player is unmarked, the count goes down by one, and the arena leaves warena.
	 */
	public static void removeVote(Player p) {
		if(getVoted(p).equalsIgnoreCase("nothing")) return;
		String arena = getVoted(p);
		// The board holds the name the arena's vote item shows, as the click put it there.
		String arenaname = YamlConfiguration.loadConfiguration(new File("plugins/SuperJump/VelteVel.yml")).getString(arena + "...VoteItemName").replace("&", "§");
		if(Scoreboard.ScoreboardVar.MapName1.equalsIgnoreCase(arenaname)) {
			// The board changes before the count drops at the end, hence the minus one: 3 votes
			// shows "2", while a single vote clears the line.
			if(votes.get(arena) > 1) {
				Scoreboard.ScoreboardVar.Vote1 = String.valueOf(votes.get(arena) - 1);
			}
			else {
				Scoreboard.ScoreboardVar.Vote1 = "nothing";
				Scoreboard.ScoreboardVar.MapName1 = "nothing";
			}
		}
		else if(Scoreboard.ScoreboardVar.MapName2.equalsIgnoreCase(arenaname)) {
			if(votes.get(arena) > 1) {
				Scoreboard.ScoreboardVar.Vote2 = String.valueOf(votes.get(arena) - 1);
			}
			else {
				Scoreboard.ScoreboardVar.Vote2 = "nothing";
				Scoreboard.ScoreboardVar.MapName2 = "nothing";
			}
		}
		Scoreboard.ScoreboardVar.setLobbyBoard();
		
		alreadyvoted.remove(p);
		votedformap.remove(p);
		votes.put(arena, votes.get(arena) - 1);
		warena.remove(arena);
	}
	
	public static void giveVoteItem(Player p) {
		File mv = new File("plugins/SuperJump/VelteVelItem.yml");
		FileConfiguration mvc = YamlConfiguration.loadConfiguration(mv);
		
		String ItemName = mvc.getString("Name").replace("&", "§");
		int Slot = mvc.getInt("Slot");
		int ItemID = mvc.getInt("Item");
		int subID = mvc.getInt("subID");
		
		ItemStack item;
		
		// A subID of 0 builds the item with no data value; any other value is passed as the damage
		// value.
		if(subID == 0) {
			item = new ItemStack(ItemID);
		}
		else {
			item = new ItemStack(ItemID, 1, (short) subID);
		}
		
		List<String> lore = new ArrayList<String>();
		for(String l : mvc.getStringList("Lore")) {
			lore.add(l.replace("&", "§"));
		}
		
		ItemMeta itemm = item.getItemMeta();
		itemm.setLore(lore);
		itemm.setDisplayName(ItemName);
		
		item.setItemMeta(itemm);
		
		// Slot in the file counts from 1, so Slot 1 is inventory index 0, the first hotbar slot.
		p.getInventory().setItem(Slot - 1, item);
	}
	
	public static void removeAllVoteItem() {
		File mv = new File("plugins/SuperJump/VelteVelItem.yml");
		if(mv.exists()) {
			FileConfiguration mvc = YamlConfiguration.loadConfiguration(mv);
			int Slot = mvc.getInt("Slot");
			for(Player online : Bukkit.getOnlinePlayers()) {
				// The slot is emptied for every online player, whatever it holds.
				online.getInventory().setItem(Slot - 1, new ItemStack(Material.AIR));
			}
		}
	}
	
	/**
	 * Arena key of the chosen map; it stays an empty string until getResult runs.
	 */
	public static String Winner = "";
	/**
	 * Arena keys tied for the highest count in the last result.
	 */
	public static List<String> warena = new ArrayList<String>();

	public static void getResult() {
		// Arenas not yet in votes, as when no one opened the menu, take part with no votes.
		setupSystem();
		warena.clear();
		// Because max starts at 0, an all-zero vote makes every arena tie, and all of them enter
		// warena.
		int max = 0;
		for(int i : votes.values()) {
			if(i > max) max = i;
		}
		
		for(String all : votes.keySet()) {
			if(votes.get(all) == max) {
				warena.add(all);
			}
		}
		
		// For example, counts arena1 2, arena2 2, arena3 0 give warena [arena1, arena2] and a
		// random pick between the two. With no arenas at all, nextInt(0) throws.
		if(warena.size() == 1) {
			Winner = warena.get(0);
		}
		else {
			Random r = new Random();
			Winner = warena.get(r.nextInt(warena.size()));
		}
		
	}
	
	public static void openInventory(Player p) {
		File mv = new File("plugins/SuperJump/VelteVel.yml");
		FileConfiguration mvc = YamlConfiguration.loadConfiguration(mv);

		int size = 0;
		
		// The size is the smallest multiple of 9 that fits NotChangeThisValue, up to 54: 10 gives
		// 18 and 27 gives 27. It follows the highest arena number, not the number of arenas that
		// exist.
		if(mvc.getInt("NotChangeThisValue") <= 9 | mvc.getInt("NotChangeThisValue") == 9) {
			size = 9;
		}
    	else if(mvc.getInt("NotChangeThisValue") <= 18 | mvc.getInt("NotChangeThisValue") == 18) {
    		size = 18;   			
    	}
    	else if(mvc.getInt("NotChangeThisValue") <= 27 | mvc.getInt("NotChangeThisValue") == 27) {
    		size = 27;
    	}
    	else if(mvc.getInt("NotChangeThisValue") <= 36 | mvc.getInt("NotChangeThisValue") == 36) {
    		size = 36;
    	}
    	else if(mvc.getInt("NotChangeThisValue") <= 45 | mvc.getInt("NotChangeThisValue") == 45) {
    		size = 45;
    	}
    	else if(mvc.getInt("NotChangeThisValue") <= 54 | mvc.getInt("NotChangeThisValue") == 54) {
    		size = 54;
    	}
		
		File mvs = new File("plugins/SuperJump/VelteVelItem.yml");
		FileConfiguration mvcs = YamlConfiguration.loadConfiguration(mvs);
		
		Inventory inv = Bukkit.createInventory(null, size, mvcs.getString("InventoryName").replace("&", "§"));
		
		// Items are added from the highest arena number down, each into the first free slot, so
		// the highest-numbered arena appears first in the menu.
		for(int i = mvc.getInt("NotChangeThisValue"); i != 0; i--) {
			String arenanumber = "arena" + i;
			String name = mvc.getString("arena" + i + "...Name");
			if(name != null) {
					int ItemID = mvc.getInt("arena" + i + "...VoteItemID");
					int subID = mvc.getInt("arena" + i + "...VoteItemsubID");
					String ItemName = mvc.getString("arena" + i + "...VoteItemName");
					List<String> nlore = new ArrayList<String>();
					for(String lore : mvc.getStringList("arena" + i + "...Lore")) {
						nlore.add(lore.replace("&", "§"));
					}
					
					ItemStack item;
					
					if(subID == 0) {
						item = new ItemStack(ItemID);
					}
					else {
						item = new ItemStack(ItemID, 1, (short) subID);
					}

					ItemMeta itemm = item.getItemMeta();
					itemm.setDisplayName(ItemName.replace("&", "§"));
					itemm.setLore(nlore);
					
					item.setItemMeta(itemm);
					itemforarena.put(arenanumber, item.getType());
					inv.addItem(item);
					p.openInventory(inv);

			}
		}
	}

}

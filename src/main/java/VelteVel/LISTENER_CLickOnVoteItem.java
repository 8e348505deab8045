/*
 * Handles the vote item and the vote menu. A right-click with an item of the configured type opens
 * the menu and refreshes the arena lookups in Variables, and dropping or clicking any item of that
 * type is cancelled. A click inside the menu, recognised by its title, is turned back into an
 * arena key through Selectionofname and itemforarena. It then records at most one vote per player
 * and updates the lobby scoreboard lines. Each handler reloads its YAML files on every event and
 * swallows any exception, which ends the handler without further effect.
 */
package VelteVel;

import java.io.File;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class LISTENER_CLickOnVoteItem implements Listener {
	private Main plugin;
	public LISTENER_CLickOnVoteItem(Main main) {
		plugin = main;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onClick(PlayerInteractEvent e) {
		try {
			Player p = e.getPlayer();
			File mv = new File("plugins/SuperJump/VelteVelItem.yml");
			FileConfiguration mvc = YamlConfiguration.loadConfiguration(mv);
			if(e.getAction() == Action.RIGHT_CLICK_AIR | e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				// The numeric type id of the held item is compared with "Item" in VelteVelItem.yml.
				if(p.getInventory().getItemInHand().getTypeId() == mvc.getInt("Item")) {
					// openInventory fills itemforarena, and setupSystem fills Selectionofname and
					// votes. Both must be filled before the menu click handler below can resolve a
					// vote.
					Variables.openInventory(p);
					Variables.setupSystem();
				}
			 }
		}
		catch(Exception f) {
			//Nothing
		}
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onDrop(PlayerDropItemEvent e) {
		try {
			File mv = new File("plugins/SuperJump/VelteVelItem.yml");
			FileConfiguration mvc = YamlConfiguration.loadConfiguration(mv);
			// Only the type id is compared, so any item of that type is kept from being dropped,
			// whatever its name.
			int id = e.getItemDrop().getItemStack().getTypeId();
			if(id == mvc.getInt("Item")) {
				e.setCancelled(true);
			}
		}
		catch(Exception f) {
			//Nothing
		}
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onClick(InventoryClickEvent e) {
		try {
			File mv = new File("plugins/SuperJump/VelteVelItem.yml");
			FileConfiguration mvc = YamlConfiguration.loadConfiguration(mv);
			// As with dropping, this matches by type alone. Any exception leaves the click
			// uncancelled.
			int id = e.getCurrentItem().getTypeId();
			if(id == mvc.getInt("Item")) {
				e.setCancelled(true);
			}
		}
		catch(Exception f) {
			//Nothing
		}
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onInventory(InventoryClickEvent e) {
		try {
			File mv = new File("plugins/SuperJump/VelteVelItem.yml");
			FileConfiguration mvc = YamlConfiguration.loadConfiguration(mv);
			Player p = (Player) e.getWhoClicked();
			
			// Clicks in other inventories are ignored. The title check ignores case and uses the
			// configured name with & turned into §.
			if(!e.getInventory().getName().equalsIgnoreCase(mvc.getString("InventoryName").replace("&", "§"))) return;
			
			// The click is cancelled before any lookup, so nothing can be taken out of the menu
			// even if a later step throws.
			e.setCancelled(true);
			
			String name = e.getCurrentItem().getItemMeta().getDisplayName();
			Material item = e.getCurrentItem().getType();
			String arenaName = Variables.Selectionofname.get(name);
			
			// The clicked type must also match what openInventory recorded for that arena. An item
			// that only shares the display name, or a name with no entry (a null key), returns
			// here.
			if(Variables.itemforarena.get(arenaName) != item) return;
			
			// Each player gets one vote. Changing it needs removeVote first, which the quit and
			// kick handlers call.
			if(!Variables.getVotedBoolean(p)) {
				Variables.addVote(arenaName, p);
		    	File file = new File("plugins/SuperJump/messages.yml");
		    	FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		    	p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + cfg.getString("YouVoted").replace("&", "§").replace("%arenaname%", name));
		    	Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "playsound random.levelup " + p.getName() + " " + p.getLocation().getX() + " " + p.getLocation().getY() + " " + p.getLocation().getZ());
		    	
		    	// The board shows the first two maps voted for, each with its count from votes. A
		    	// vote for a third map leaves the board as it is. When removeVote has cleared the
		    	// first line, a vote for the map on the second line moves it up.
		    	String count = String.valueOf(Variables.votes.get(arenaName));
		    	if(Scoreboard.ScoreboardVar.MapName1.equalsIgnoreCase("nothing") | Scoreboard.ScoreboardVar.MapName1.equalsIgnoreCase(name)) {
		    		Scoreboard.ScoreboardVar.MapName1 = name;
		    		Scoreboard.ScoreboardVar.Vote1 = count;
		    	}
		    	else if(Scoreboard.ScoreboardVar.MapName2.equalsIgnoreCase("nothing") | Scoreboard.ScoreboardVar.MapName2.equalsIgnoreCase(name)) {
		    		Scoreboard.ScoreboardVar.MapName2 = name;
		    		Scoreboard.ScoreboardVar.Vote2 = count;
		    	}
		    	
		    	if(Scoreboard.ScoreboardVar.MapName2.equalsIgnoreCase(Scoreboard.ScoreboardVar.MapName1)) {
		    		Scoreboard.ScoreboardVar.Vote2 = "nothing";
		    		Scoreboard.ScoreboardVar.MapName2 = "nothing";
		    	}
		    	Scoreboard.ScoreboardVar.setLobbyBoard();
		    	p.closeInventory();
			}
			else {
		    	File file = new File("plugins/SuperJump/messages.yml");
		    	FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		    	p.sendMessage(plugin.getConfig().getString("Prefix").replace("&", "§") + cfg.getString("AlreadyVoted").replace("&", "§"));
		    	p.closeInventory();
			}
		}
		catch(Exception f) {
			//Nothing
		}
	}
}

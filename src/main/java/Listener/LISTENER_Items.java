/*
 * Keeps a configured back-to-checkpoint item in the player's inventory and lets them use it to
 * return to their checkpoint during a game. Dropping the item or clicking it in an inventory is
 * cancelled when its display name matches the name in Items.yml. Right-clicking it while the item
 * is enabled and Main.inGame2 is set teleports the player and applies the same penalties as a
 * hazard in LISTENER_Manager. The nouse list adds a 40-tick cooldown per player. Each handler
 * re-reads Items.yml from disk, and any exception inside a handler is caught and ignored, so the
 * event then goes ahead uncancelled.
 */
package Listener;

import MySQL.SQLStats;

import Scoreboard.ScoreboardVar;

import java.io.File;
import java.util.ArrayList;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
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

public class LISTENER_Items implements Listener
{

	private Main plugin;
	/**
	 * Holds players who used the item within the last 40 ticks. A player is added after a teleport
	 * and removed by a delayed task, and the contains check makes clicks during that window do
	 * nothing.
	 */
	private ArrayList<Player> nouse = new ArrayList<Player>();
	
	/**
	 * Registering in the constructor means creating an instance is enough to activate all three
	 * handlers.
	 */
	public LISTENER_Items(Main main) 
	{
		this.plugin = main;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
	}

	/**
	 * HIGHEST priority runs after lower-priority handlers, so this cancellation has the final say
	 * over theirs.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onDrop(PlayerDropItemEvent e)
	{
		try
		{
			File items = new File("plugins/SuperJump/Items.yml");
	        FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
	        // "&" becomes "§" so that configured colour codes match the coloured display name, and
	        // the comparison ignores case.
	        String name = icfg.getString("BackToCheckPointItemName").replace("&", "§");
	        if(e.getItemDrop().getItemStack().getItemMeta().getDisplayName().equalsIgnoreCase(name))
	        {
	        	e.setCancelled(true);
	        }
		}
		catch(Exception e1){}
		
        
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onClick(InventoryClickEvent e)
	{
		try
		{
			File items = new File("plugins/SuperJump/Items.yml");
	        FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
	        String name = icfg.getString("BackToCheckPointItemName").replace("&", "§");
	        // getCurrentItem can be null, for example on a click outside the inventory; the
	        // exception that follows is swallowed and the click goes ahead.
	        if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(name))
	        {
	        	e.setCancelled(true);
	        }
		}
		catch(Exception e1){}
        
		
        
	}
	
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e)
	{
		try
		{
		final Player p = e.getPlayer();
		File items = new File("plugins/SuperJump/Items.yml");
        FileConfiguration icfg = YamlConfiguration.loadConfiguration(items);
        Boolean BTCEnabled = icfg.getBoolean("BackToCheckPointItemEnabled");
		
		
		
        if(BTCEnabled)
        {
			String BTCName = icfg.getString("BackToCheckPointItemName").replace("&", "§");
			
			// Only right-clicks, on air or on a block, reach the item logic; left-clicks and
			// physical actions fall through.
			if(e.getAction() == Action.RIGHT_CLICK_AIR | e.getAction() == Action.RIGHT_CLICK_BLOCK)
			{
				
				if(e.getPlayer().getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(BTCName))
				{
					// The event is cancelled before the cooldown and game checks, so the item's
					// normal right-click use is blocked even when no teleport follows.
					e.setCancelled(true);
					p.updateInventory();

					if(nouse.contains(p))
					{
						return;
					}
					
					if(Main.inGame2 == false)
					{
						return;
					}
					
					// With no checkpoint stored, the player goes to their entry in plugin.startLocation
					// instead.
					if(plugin.checkpoint.get(p) == null)
					{
						p.teleport(plugin.startLocation.get(p));
                        // The death stat is written only when mysql.yml has Enabled, as at each
                        // hazard.
                        if(YamlConfiguration.loadConfiguration(new File("plugins/SuperJump/mysql.yml")).getBoolean("Enabled"))
                        {
                        	SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
                        }
                        p.setHealth(20.0);
                        p.setFoodLevel(20);
                        ScoreboardVar.addFail(p);
                        Main.RemoveMoneyDie(p);
                        
                        for(Player splayers : Bukkit.getOnlinePlayers())
        				{
        					ScoreboardVar.updateScoreboard(splayers);
        				}

                        // The cooldown starts only after a successful teleport: 40 ticks is about
                        // two seconds at the normal 20 ticks per second.
                        this.nouse.add(p);
                        
                        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
                		{
             
            				@Override
                            public void run()
            				{
            					// scheduleSyncDelayedTask runs this on the main server thread, the
            					// same thread that runs the handlers that read nouse.
            					nouse.remove(p);
            				}
            			}, 40L);
                        
						// Returning here keeps the checkpoint branch below from running as well.
						return;
					}
					
					// Same sequence as the start-location branch, but the destination is the
					// stored checkpoint.
					p.teleport(plugin.checkpoint.get(p));
					if(YamlConfiguration.loadConfiguration(new File("plugins/SuperJump/mysql.yml")).getBoolean("Enabled"))
					{
						SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
					}
					p.setHealth(20.0);
			        p.setFoodLevel(20);
	                ScoreboardVar.addFail(p);
	                Main.RemoveMoneyDie(p);
	                
	                for(Player splayers : Bukkit.getOnlinePlayers())
    				{
    					ScoreboardVar.updateScoreboard(splayers);
    				}
	                

                    this.nouse.add(p);
                    
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
            		{
         
        				@Override
                        public void run()
        				{
        					nouse.remove(p);
        				}
        			}, 40L);
				}
			}
				
		}
		}
		
		
		catch(Exception e1){}
	}
	

}

/*
 * Enforces game rules for the plugin through Bukkit events, and most handlers return at once when
 * plugin.buildmode is set. During a game, hunger is blocked. While plugin.alldatas is set, block
 * breaking, placing, interaction and commands that are not whitelisted are cancelled. Three
 * PlayerMoveEvent handlers act only on players in Main.GamePlayer. Before the game, falling to
 * "MinY Lobby" teleports the player to the lobby in arena.yml. During the game, cobweb, fire,
 * water, lava or falling to "MinY" returns the player to their checkpoint or start location with a
 * fixed penalty sequence. Stepping on an iron plate above a gold block stores a new checkpoint.
 */
package Listener;

import MySQL.SQLStats;

import Scoreboard.ScoreboardVar;

import java.io.File;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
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

public class LISTENER_Manager implements Listener
{
	
	private Main plugin;

	/**
	 * Registering in the constructor is what activates these handlers.
	 */
	public LISTENER_Manager(Main main) 
	{
		this.plugin = main;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
	}
	
	@EventHandler
	public void onFood(FoodLevelChangeEvent e)
	{
		
		if(plugin.buildmode)
		{
			return;
		}
		
		// Applies to every player on the server, not only to those in Main.GamePlayer; outside a
		// game, hunger works normally.
		if(Main.inGame2 != false)
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBreak(BlockBreakEvent e)
	{
		
		if(plugin.buildmode)
		{
			return;
		}

		// Blocks are protected only while plugin.alldatas is set; otherwise breaking is allowed.
		if(plugin.alldatas)
		{
			e.setCancelled(true);
		}
	}
	
	
	@EventHandler
	public void onPlace(BlockPlaceEvent e)
	{
		
		if(plugin.buildmode)
		{
			return;
		}
		
		if(plugin.alldatas)
		{
			e.setCancelled(true);
		}
	}
	
	
	 @EventHandler
	  public void pvp(EntityDamageEvent e)
	  {
	    // Non-player entities always take damage normally. When "PlayerCanGetDamage" reads false,
	    // every damage cause to a player is cancelled, including falls and lava, whatever the
	    // buildmode or game state.
	    if (!(e.getEntity() instanceof Player)) {
	      return;
	    }
	    if (!plugin.getConfig().getBoolean("PlayerCanGetDamage"))
	    {
	      e.setCancelled(true);
	      return;
	    }
	   
	  }
	
	 @EventHandler
	 public void onLobbyFall(PlayerMoveEvent e)
	  {
	    Player p = e.getPlayer();
	  			
	    if(plugin.buildmode)
		{
			return;
		}
	    
	    if(!Main.GamePlayer.contains(p))
		{
			return;
		}
	    
	    if(Main.inGame2 == true)
	    {
	    	return;
	    }
	    

	    // A Y at or below the threshold triggers the teleport. For example, with "MinY Lobby" at
	    // 50, a player at Y 49.8 or exactly 50 is sent back.
	    if(p.getLocation().getY() <= plugin.getConfig().getDouble("MinY Lobby") | p.getLocation().getY() == plugin.getConfig().getDouble("MinY Lobby"))
	    {
	    	File file = new File("plugins/SuperJump/arena.yml");
	        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	        String world = cfg.getString("Lobby..world");
	        double x = cfg.getDouble("Lobby..x");
	        double y = cfg.getDouble("Lobby..y");
	        double z = cfg.getDouble("Lobby..z");
	        double pitch = cfg.getDouble("Lobby..pitch");
	        double yaw = cfg.getDouble("Lobby..yaw");
	        // The lobby is rebuilt from arena.yml on each qualifying move. Location takes yaw
	        // before pitch, and both stored doubles are narrowed to float.
	        Location lobby = new Location(Bukkit.getWorld(world), x, y, z, (float)yaw, (float)pitch);
	        p.teleport(lobby);
	    }
	  }
	 
	 /**
	  * Hazards are tested in a fixed order: cobweb, fire, water, lava, then height. Only the first
	  * block type that matches is handled, and a hazard whose toggle is off returns without
	  * reaching the height check. For example, a player standing in water below MinY is not moved
	  * when TpBackInWater is false.
	  */
	 @EventHandler
	  public void onFall(PlayerMoveEvent e)
	  {
	    Player p = e.getPlayer();
	  		
	    if(plugin.buildmode)
		{
			return;
		}
	    
	    if(Main.inGame2 == false)
	    {
	    	return;
	    }
	    
	    if(!Main.GamePlayer.contains(p))
		{
			return;
		}
	    
	    // getBlock gives the block that contains the player's feet, so the player must be inside
	    // the cobweb, not just touching it.
	    if(p.getLocation().getBlock().getType() == Material.WEB)
	    {
	    	if(!plugin.getConfig().getBoolean("TpBackInCobweb"))
	    	{
	    		return;
	    	}
	    	
	    	// With no checkpoint stored, the player goes to their entry in plugin.startLocation instead.
	    	if(plugin.checkpoint.get(p) == null)
			{
				p.teleport(plugin.startLocation.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
		        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
		        
		        if(mcfg.getBoolean("Enabled"))
		        {
		        	SQLStats.setDeaths(p, SQLStats.getDeaths(p) + 1);
		        }

		        // Health 20.0 and food level 20 restore both bars to full after the teleport.
		        p.setHealth(20.0);
		        p.setFoodLevel(20);
		        ScoreboardVar.addFail(p);
		        Main.RemoveMoneyDie(p);
		        
		        // Every online player's board is redrawn, not only that of the player who failed,
		        // so every board picks up the new fail count.
		        for(Player splayers : Bukkit.getOnlinePlayers())
				{
					ScoreboardVar.updateScoreboard(splayers);
				}
		        
				return;
			}
			
	    	// With a stored checkpoint, the same penalty steps follow a teleport to that
	    	// checkpoint instead.
	    	p.teleport(plugin.checkpoint.get(p));
			File mysqlf = new File("plugins/SuperJump/mysql.yml");
	        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
	        
	        if(mcfg.getBoolean("Enabled"))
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
			return;
	    	
	    }
	    
	    else if(p.getLocation().getBlock().getType() == Material.FIRE)
	    {
	    	

	    	if(plugin.buildmode)
    		{
    			return;
    		}
	    	
    	   	if(!plugin.getConfig().getBoolean("TpBackInFire"))
	    	{
	    		return;
	    	}
    	   	
    	   	if(Main.inGame2 == false)
    	    {
    	    	return;
    	    }
    	   	
    	   	 if(plugin.checkpoint.get(p) == null)
				{
					p.teleport(plugin.startLocation.get(p));
					File mysqlf = new File("plugins/SuperJump/mysql.yml");
			        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
			        
			        if(mcfg.getBoolean("Enabled"))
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
			        
					return;
				}
				
		    	p.teleport(plugin.checkpoint.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
		        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
		        
		        if(mcfg.getBoolean("Enabled"))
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
				return;
    	   	
    	   
	    	
	    }
 
    	   else if(p.getLocation().getBlock().getType() == Material.WATER | p.getLocation().getBlock().getType() == Material.STATIONARY_WATER)
	    	{
	    		
	    		if(plugin.buildmode)
	    		{
	    			return;
	    		}
	    		
	    		// Flowing and stationary water both count, through the two Material checks above.
	    		if(!plugin.getConfig().getBoolean("TpBackInWater"))
	    		{
	    			return;
	    		}
	    		
	    		if(Main.inGame2 == false)
	    		{
	    			return;
	    		}
	    		
	    		if(plugin.checkpoint.get(p) == null)
				{
					p.teleport(plugin.startLocation.get(p));
					File mysqlf = new File("plugins/SuperJump/mysql.yml");
			        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
			        
			        if(mcfg.getBoolean("Enabled"))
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
					return;
				}
				
		    	p.teleport(plugin.checkpoint.get(p));
				File mysqlf = new File("plugins/SuperJump/mysql.yml");
		        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
		        
		        if(mcfg.getBoolean("Enabled"))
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
				return;
					
				}
	    
	    	   else if(p.getLocation().getBlock().getType() == Material.LAVA | p.getLocation().getBlock().getType() == Material.STATIONARY_LAVA)
		    	{
	    		   // As with water, both flowing and stationary lava trigger the return.
	    		   if(plugin.buildmode)
	    		   {
					return;
	    		   }
	    		   if(!plugin.getConfig().getBoolean("TpBackInLava"))
	    		   {
	    	    		return;
	    	    	}
	    		   if(Main.inGame2 == false)
	    		   {
	    		    return;
	    		    }
			    	
	    		   if(plugin.checkpoint.get(p) == null)
					{
						p.teleport(plugin.startLocation.get(p));
						File mysqlf = new File("plugins/SuperJump/mysql.yml");
				        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				        
				        if(mcfg.getBoolean("Enabled"))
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
						return;
					}
					
			    	p.teleport(plugin.checkpoint.get(p));
					File mysqlf = new File("plugins/SuperJump/mysql.yml");
			        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
			        
			        if(mcfg.getBoolean("Enabled"))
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
					return;
	    	}
	    
	    
	    	   else if(p.getLocation().getY() <= plugin.getConfig().getDouble("MinY") | p.getLocation().getY() == plugin.getConfig().getDouble("MinY"))
	    	   {
	    		   
	    		   // Height is checked only when the player is in none of the four hazard blocks,
	    		   // and it has no config toggle of its own. For example, with MinY at 0, a player
	    		   // at Y -3 is returned.
	    		   if(plugin.buildmode)
	    			{
	    				return;
	    			}
   	    		
	    		   if(Main.inGame2 == false)
   	    		  {
   	    		    return;
   	    		  }
	    		   
	    	       if(plugin.checkpoint.get(p) == null)
					{
						p.teleport(plugin.startLocation.get(p));
						File mysqlf = new File("plugins/SuperJump/mysql.yml");
				        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
				        
				        if(mcfg.getBoolean("Enabled"))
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
						
						return;
					}
					
			    	p.teleport(plugin.checkpoint.get(p));
					File mysqlf = new File("plugins/SuperJump/mysql.yml");
			        FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
			        
			        if(mcfg.getBoolean("Enabled"))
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
					
					return;
				}		
        	   
	    	}
	    

	
	@EventHandler
	public void onCheck(PlayerMoveEvent e)
	{
	  		Player p = e.getPlayer();
	  		
	  		if(plugin.buildmode)
			{
				return;
			}
	  	
	  		if(Main.inGame2 == false)
	    	{
	      		return;
	    	}
	  		
	  		if(!Main.GamePlayer.contains(p))
			{
				return;
			}
	  		
    		// A checkpoint needs an iron plate in the block at the player's feet and a gold block
    		// directly under it; "&" evaluates both checks.
    		if(p.getLocation().subtract(0.0D, 1.0D, 0.0D).getBlock().getType() == Material.GOLD_BLOCK & p.getLocation().getBlock().getType() == Material.IRON_PLATE)
    		{
    			  			
    			if(Main.inGame2 == false)
	    	    {
	    	      return;
	    	    }

    			
    			
    			// The location is recorded in plugin.destroyedCheck and then the plate is replaced
    			// with air, so the same plate cannot fire again while it is gone.
    			plugin.destroyedCheck.add(p.getLocation());
    			p.getLocation().getBlock().setType(Material.AIR);
    			Main.AddMoneyCheckpoint(p);
    			
    			String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");
    			File msgf = new File("plugins/SuperJump/messages.yml");
    			FileConfiguration msg = YamlConfiguration.loadConfiguration(msgf);
    			
    			// The first checkpoint and later ones go through the same steps: store the
    			// location, message, optional sound, count, scoreboard. A later plate replaces the
    			// earlier entry, so the item and the hazards return the player to the most recent
    			// one.
    			if(plugin.checkpoint.get(p) == null)
    			{
    				plugin.checkpoint.put(p, p.getLocation());
    				p.sendMessage(Prefix+msg.getString("CheckpointMessage").replace("&", "§"));
    				File soundsf = new File("plugins/SuperJump/Sounds.yml");
    		        FileConfiguration sounds = YamlConfiguration.loadConfiguration(soundsf);
    		        if(sounds.getBoolean("SendPlayerCheckpointSound"))
    		        {
    		        // The sound is played by a console playsound command built from the Sounds.yml
    		        // name, the player's name and their coordinates, such as "playsound <sound>
    		        // <player> 10.5 64.0 -3.2".
    		        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "playsound " + sounds.getString("ReachedCheckpoint") + " " + p.getName() + " " + p.getLocation().getX() + " " + p.getLocation().getY() + " " + p.getLocation().getZ());
    		        }
    				
    				// The counter goes up on every plate reached, not only on the first one.
    				ScoreboardVar.addCheckpoint(p);
    				
    				for(Player splayers : Bukkit.getOnlinePlayers())
    				{
    					ScoreboardVar.updateScoreboard(splayers);
    				}
    				
    				return;
    			}
    			
    			plugin.checkpoint.remove(p);
    			plugin.checkpoint.put(p, p.getLocation());
    			p.sendMessage(Prefix+msg.getString("CheckpointMessage").replace("&", "§"));
    			File soundsf = new File("plugins/SuperJump/Sounds.yml");
		        FileConfiguration sounds = YamlConfiguration.loadConfiguration(soundsf);
		        if(sounds.getBoolean("SendPlayerCheckpointSound"))
		        {
		        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "playsound " + sounds.getString("ReachedCheckpoint") + " " + p.getName() + " " + p.getLocation().getX() + " " + p.getLocation().getY() + " " + p.getLocation().getZ());
		        }
    			
    			ScoreboardVar.addCheckpoint(p);
    			
    			for(Player splayers : Bukkit.getOnlinePlayers())
				{
					ScoreboardVar.updateScoreboard(splayers);
				}
    			
    			return;
    		}
	}
	  
	  
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e)
	{
		if(plugin.buildmode)
		{
			return;
		}
		
		if(plugin.alldatas)
		{
			// LISTENER_Items.onInteract does not check the cancelled state, so the checkpoint item
			// still works while interaction is cancelled here.
			e.setCancelled(true);
		}
	}
	
	

	@EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e)
    {
		// Commands are filtered only when "BlockCommands" is true, buildmode is off and
		// plugin.alldatas is set. The first entry in allowedcommands that matches lets the command
		// through; when the list has no match, including when it is empty, the command is
		// cancelled.
		if(plugin.getConfig().getBoolean("BlockCommands"))
		{
				if(plugin.buildmode)
				{
					return;
				}
				
				if(plugin.alldatas)
				{
					File allowedcommands = new File("plugins/SuperJump/allowedcommands.yml");
			        FileConfiguration acmd = YamlConfiguration.loadConfiguration(allowedcommands);
			        
			        for(String Command : acmd.getStringList("allowedcommands"))
			        {
			        	if(matchesCommand(e.getMessage(), Command))
			        	{
			        		return;
			        	}
			        }
					 
					e.setCancelled(true);
			
					return;
				}
				
				return;
		}

    }
	
	/**
	 * Strips one leading slash from each argument and trims only the allowed entry. A match is an
	 * exact case-insensitive equality, or the allowed text followed by a space. For example,
	 * "/Spawn here" matches "spawn" because charAt(5) is a space, but "/spawnpoint" does not,
	 * because charAt(5) is "p".
	 */
	public static boolean matchesCommand(String message, String allowed)
	{
		String msg = message.startsWith("/") ? message.substring(1) : message;
		String cmd = allowed.trim();
		cmd = cmd.startsWith("/") ? cmd.substring(1) : cmd;
		if(msg.equalsIgnoreCase(cmd))
		{
			return true;
		}
		return msg.length() > cmd.length() && msg.charAt(cmd.length()) == ' ' && msg.regionMatches(true, 0, cmd, 0, cmd.length());
	}
	


	
}

/*
 * Keeps per-player win, game and death counters in the MySQL table named by the table field, keyed
 * by the player's UUID string, using the query and update calls of the shared Main.mysql object.
 * Every getter and setter first calls playerExist. When no row is found, it calls createPlayer to
 * insert a row of zeros and checks again before reading or writing. The mysql.yml file is loaded
 * into static fields when the class is first used.
 */
package MySQL;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.Obdavex.main.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SQLStats {
	static File mysqlf = new File("plugins/SuperJump/mysql.yml");
	static FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
	/**
	 * Every statement in this class builds its SQL from this name, so changing it moves all reads
	 * and writes to another table.
	 */
	static String table = "jnr";
	/**
	 * Returns true only when the select yields a row whose UUID column is non-null. A SQLException
	 * while reading the result is swallowed and reported as false, so callers treat it like a
	 * missing row.
	 */
	public static boolean playerExist(Player p){
		try{
			String uuid = p.getUniqueId().toString();
			ResultSet rs = Main.mysql.query("SELECT * FROM " + table + " WHERE UUID= '"+uuid+"'");
			if(!rs.next()){
                return false;
            }else{
            	if(rs.getString("UUID") != null){
          		  return true;
            	}else{
            		return false;
            	}
            }
		} catch (SQLException e){
        }
		return false;
	}
	/**
	 * The existence check comes first, so calling this for a player who already has a row inserts
	 * nothing. The three counters start as the quoted text '0'.
	 */
	public static void createPlayer(Player p){
        String uuid = p.getUniqueId().toString();
        if(!playerExist(p)){
            Main.mysql.update("INSERT INTO " + table + "(UUID, WINS, GAMES, DEATHS) VALUES ('" + uuid + "', '0', '0', '0');");
        }
    }
	
	/**
	 * Reads WINS from the first matching row, and any exception leaves the result at 0. On the
	 * no-row path a zero row is created, and this call returns 0, which matches the new row's
	 * value.
	 */
	public static Integer getWins(Player p){
		Integer i = 0;
		String uuid = p.getUniqueId().toString();
        if(playerExist(p)){
            try{
                ResultSet rs = Main.mysql.query("SELECT * FROM " + table + " WHERE UUID= '"+uuid+"'");
                // The break on both branches means only the first row is read, even if the UUID
                // matched several.
                while(rs.next()){
                    Integer wins = rs.getInt("WINS");
                    if(wins == null){
                        i = 0;
                        break;
                    }
                    i = rs.getInt("WINS");
                    break;
                }
            }catch(Exception e){
            }
            return i;
        }else{
            createPlayer(p);
            if(playerExist(p)) getWins(p);
        }
        return i;
	}
	/**
	 * Follows the same steps as getWins but reads the DEATHS column, with 0 on error or for a
	 * newly created row.
	 */
	public static Integer getDeaths(Player p){
		Integer i = 0;
		String uuid = p.getUniqueId().toString();
        if(playerExist(p)){
        	   try{
        	         ResultSet rs = Main.mysql.query("SELECT * FROM " + table + " WHERE UUID= '"+uuid+"'");
        	            while(rs.next()){
        	                Integer deaths = rs.getInt("DEATHS");
        	                if(deaths == null){
        	                    i = 0;
        	                    break;
        	                }
        	                i = rs.getInt("DEATHS");
        	                break;
        	            }
        	        }catch(Exception e){
        	       }
            return i;
        }else{
            createPlayer(p);
            if(playerExist(p)) getDeaths(p);
        }
        return i;
	}
	/**
	 * Follows the same steps as getWins but reads the GAMES column, with 0 on error or for a newly
	 * created row.
	 */
	public static Integer getGames(Player p){
		Integer i = 0;
		String uuid = p.getUniqueId().toString();
        if(playerExist(p)){
        	   try{
        	         ResultSet rs = Main.mysql.query("SELECT * FROM " + table + " WHERE UUID= '"+uuid+"'");
        	            while(rs.next()){
        	                Integer games = rs.getInt("GAMES");
        	                if(games == null){
        	                    i = 0;
        	                    break;
        	                }
        	                i = rs.getInt("GAMES");
        	                break;
        	            }
        	        }catch(Exception e){
        	       }
            return i;
        }else{
            createPlayer(p);
            if(playerExist(p)) getGames(p);
        }
        return i;
	}
	/**
	 * With no row yet, a zero row is inserted first and the call repeats, only if the insert
	 * succeeded, and then takes the UPDATE branch.
	 */
	public static void setGames(Player p, Integer Games){
		if(playerExist(p)){
		    String uuid = p.getUniqueId().toString();
		    Main.mysql.update("UPDATE " + table + " SET GAMES= '"+Games+"' WHERE UUID= '"+uuid+"';");
		} else {
		    createPlayer(p);
		    if(playerExist(p)) setGames(p, Games);
		}
	}
	/**
	 * Same create-then-retry steps as setGames, writing DEATHS. The value is spliced in as quoted
	 * text, so 3 is sent as '3'.
	 */
	public static void setDeaths(Player p, Integer Deaths){
		if(playerExist(p)){
		    String uuid = p.getUniqueId().toString();
		    Main.mysql.update("UPDATE " + table + " SET DEATHS= '"+Deaths+"' WHERE UUID= '"+uuid+"';");
		} else {
		    createPlayer(p);
		    if(playerExist(p)) setDeaths(p, Deaths);
		}
	}
	/**
	 * Same create-then-retry steps as setGames, writing the WINS column.
	 */
	public static void setWins(Player p, Integer Wins){
		if(playerExist(p)){
		    String uuid = p.getUniqueId().toString();
		    Main.mysql.update("UPDATE " + table + " SET WINS = '"+Wins+"' WHERE UUID= '"+uuid+"';");
		} else {
		    createPlayer(p);
		    if(playerExist(p)) setWins(p, Wins);
		}
	}
	
}

/*
 * Answers /stats by loading mysql.yml and messages.yml from disk on every call, fetching the three
 * counters through SQLStats and filling the placeholders of seven message lines. The loading line
 * is sent before the queries, so the player sees it even when the lookup fails and the
 * no-connection line follows.
 */
package Commands;

import MySQL.SQLStats;

import java.io.File;

import me.Obdavex.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * /stats: sends the player's wins, games and deaths from MySQL with the Stats lines of
 * messages.yml. ActivateStatsCommand in mysql.yml switches it off.
 */
public class COMMAND_Stats implements CommandExecutor {
	
	private Main plugin;
	
	public COMMAND_Stats(Main instance) {
		plugin = instance;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!Main.isPlayer(sender)) return true;
		Player p = (Player) sender;
		File mysqlf = new File("plugins/SuperJump/mysql.yml");
		FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
		// The file is loaded with no defaults, so a missing ActivateStatsCommand key reads as
		// false and the player gets no reply at all.
		if(!mcfg.getBoolean("ActivateStatsCommand")) {
			return true;
		}
		String Prefix = plugin.getConfig().getString("Prefix").replace("&", "§");
		File file = new File("plugins/SuperJump/messages.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		p.sendMessage(Prefix + cfg.getString("LoadingStats").replace("&", "§"));
		int wins, games, deaths;
		// Without a connection MySQL.query gives null, and SQLStats fails on it.
		try {
			wins = SQLStats.getWins(p);
			games = SQLStats.getGames(p);
			deaths = SQLStats.getDeaths(p);
		} catch (RuntimeException e) {
			p.sendMessage(Prefix + cfg.getString("NoDataConnectionMySQL").replace("&", "§"));
			return true;
		}
		// Sends the keys Stats1 through Stats7, since the loop stops before 8. %winner% takes the
		// wins count, so 3 wins show as "§6Wins: §4§l3". Every one of these keys must be present,
		// because a null from getString makes replace throw.
		for(int line = 1; line < 8; line++) {
			p.sendMessage(Prefix + cfg.getString("Stats" + line).replace("&", "§").replace("%winner%", String.valueOf(wins)).replace("%games%", String.valueOf(games)).replace("%deaths%", String.valueOf(deaths)));
		}
		return true;
	}
}

/*
 * Builds sidebar scoreboards: a lobby board that shows two map vote slots with their counts, and
 * an in-game board per player whose layout comes from the Design key in scoreboard.yml. Vote state
 * lives in the static MapName and Vote strings, where "nothing" marks an unset slot. The Copy
 * fields hold the display text rebuilt on each lobby refresh. Fail and checkpoint counts live in
 * the Main.Fails and Main.Checkpoint maps, which the add methods raise after firing a plugin
 * event. Each call rereads the YAML files from disk, so edits show at the next refresh. The lobby
 * board is skipped while Main.inGame2 is true, and the in-game board is drawn only while it is
 * true.
 */
package Scoreboard;

import Events.SJPlayerCheckpointEvent;
import Events.SJPlayerFailEvent;

import MySQL.SQLStats;

import java.io.File;
import java.util.HashMap;

import me.Obdavex.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardVar {
	/**
	 * The value "nothing" is the sentinel setLobbyBoard checks to show the NoVote text and "-"
	 * instead of a name and count.
	 */
	public static String MapName1 = "nothing";
	public static String MapName2 = "nothing";
	public static String Vote1 = "nothing";
	public static String Vote2 = "nothing";
	/**
	 * These are overwritten on every pass of the lobby line loop, so they only reflect the latest
	 * setLobbyBoard call.
	 */
	public static String MapName1Copy = "nothing";
	public static String MapName2Copy = "nothing";
	public static String Vote1Copy = "nothing";
	public static String Vote2Copy = "nothing";
	/**
	 * Builds a single board and hands that same board object to every online player. It returns
	 * early when LobbyScoreboardEnabled is false or a game is running.
	 */
	public static void setLobbyBoard() {
		File sfile = new File("plugins/SuperJump/scoreboard.yml");
		FileConfiguration scfg = YamlConfiguration.loadConfiguration(sfile);

		if(!scfg.getBoolean("LobbyScoreboardEnabled") || Main.inGame2){
			return;
		}
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		Objective obj = board.registerNewObjective("aaa", "bbb");
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		obj.setDisplayName(scfg.getString("LobbyHeader").replace("&", "§"));

		// The score drops before each line, so the first configured line gets 16, the second 15,
		// and so on. The sidebar sorts by score, so lines appear in list order.
		int score = 17;
		for (String line : scfg.getStringList("ScoreboardDesigns...Lobby")) {
			score--;
			if(MapName1 == "nothing"){
				MapName1Copy = (scfg.getString("NoVote").replace("&", "§"));
			} else {
				MapName1Copy = MapName1;
			}
			if(MapName2 == "nothing"){
				// The trailing space keeps the second slot's text different from the first when
				// both show the same words. Sidebar entries are keyed by their text, so identical
				// lines would merge into one.
				MapName2Copy = (scfg.getString("NoVote").replace("&", "§"))+" ";
			} else {
				MapName2Copy = MapName2;
			}
			if(Vote1 == "nothing"){
				Vote1Copy = "-";
			} else {
				Vote1Copy = Vote1;
			}
			if(Vote2 == "nothing"){
				// The trailing space serves the same purpose as the one on the second map slot:
				// "-" and "- " stay two separate entries.
				Vote2Copy = "- ";
			} else {
				Vote2Copy = Vote2+" ";
			}
			// Names longer than 16 characters are cut to their first 16. For example, a
			// 20-character name keeps characters 0 to 15, and this replaces the choice made above.
			// The "nothing" sentinel is only 7 long, so it is never cut.
			if(MapName1.length() > 16){
				MapName1Copy = MapName1.substring(0, 16);
			}
			if(MapName2.length() > 16){
				MapName2Copy = MapName2.substring(0, 16);
			}
			

			// Colour codes are translated first, then the four placeholders are filled. The
			// resulting text becomes the entry name and carries the score set below.
			Score s = obj.getScore(line.replace("&", "§").replace("%mapname1%", MapName1Copy).replace("%votes1%", Vote1Copy).replace("%mapname2%", MapName2Copy).replace("%votes2%", Vote2Copy));

			s.setScore(score);

		}
		for(Player on : Bukkit.getOnlinePlayers()){
			on.setScoreboard(board);
		}

	}
	/**
	 * Only runs while a game is on. Design is matched case-insensitively against Fails, Stats and
	 * All, and each branch sets a board for p alone and returns. Any other value falls through to
	 * an error board that lists the three names.
	 */
	public static void updateScoreboard(Player p) {
		if(!Main.inGame2){
			return;
		}
		File sfile = new File("plugins/SuperJump/scoreboard.yml");
		FileConfiguration scfg = YamlConfiguration.loadConfiguration(sfile);
		if(scfg.getString("Design").equalsIgnoreCase("Fails")){
			Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
			Objective obj = board.registerNewObjective("aaa", "bbb");
			obj.setDisplaySlot(DisplaySlot.SIDEBAR);
			obj.setDisplayName(scfg.getString("FailsHeader").replace("&", "§"));
			int i = 0;
			HashMap<Integer, String> Players = new HashMap<>();
			HashMap<Integer, Player> PlayersP = new HashMap<>();
			// Players are numbered 0, 1 and so on in the server's iteration order. Only numbers 0
			// and 1 feed the player, fails and checkpoint placeholders, by display name; a
			// missing one shows an empty name and no fails or checkpoints.
			for(Player splayers : Bukkit.getOnlinePlayers()){
				Players.put(i, splayers.getDisplayName());
				PlayersP.put(i, splayers);
				i++;
			}
		
		int score = 17;
		for (String line : scfg.getStringList("ScoreboardDesigns...Fails")) {
			score--;
			Score s = obj.getScore(line.replace("&", "§").replace("%Fails1%", String.valueOf(getFails(PlayersP.get(0)))).replace("%Fails2%", String.valueOf(getFails(PlayersP.get(1)))).replace("%Player1%", Players.getOrDefault(0, "")).replace("%Player2%", Players.getOrDefault(1, "")).replace("%Check1%", String.valueOf(getCheckpoint(PlayersP.get(0)))).replace("%Check2%", String.valueOf(getCheckpoint(PlayersP.get(1)))));
			s.setScore(score);
	
		}
		p.setScoreboard(board);
		return;
		}
		// Reads mysql.yml before drawing. When Enabled is false, a fixed six-line notice is shown
		// instead, scored 5 down to 0 so it reads top to bottom.
		if(scfg.getString("Design").equalsIgnoreCase("Stats")){
			Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
			Objective obj = board.registerNewObjective("aaa", "bbb");
			obj.setDisplaySlot(DisplaySlot.SIDEBAR);
			obj.setDisplayName(scfg.getString("StatsHeader").replace("&", "§"));
			File mysqlf = new File("plugins/SuperJump/mysql.yml");
			FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
			if(!mcfg.getBoolean("Enabled")){
			       Score s = obj.getScore("§cDesign: ");
			       Score s1 = obj.getScore("§eStats §cis");
			       Score s2 = obj.getScore("§cdisabled!");
			       Score s3 = obj.getScore("§bReason:");
			       Score s4 = obj.getScore("§eDisabled in");
			       Score s5 = obj.getScore("§emysql.yml");
			       s.setScore(5);
			       s1.setScore(4);
			       s2.setScore(3);
			       s3.setScore(2);
			       s4.setScore(1);
			       s5.setScore(0);
			       p.setScoreboard(board);
			       return;
			}
		int score = 17;
		for (String line : scfg.getStringList("ScoreboardDesigns...Stats")) {
			score--;
			// Each configured line calls all three getters again, and each getter does its own
			// existence check and select. A line therefore costs several database round trips even
			// if it uses no stat placeholder.
			Score s = obj.getScore(line.replace("%Wins%", String.valueOf(SQLStats.getWins(p))).replace("&", "§").replace("%Deaths%", String.valueOf(SQLStats.getDeaths(p))).replace("%Games%", String.valueOf(SQLStats.getGames(p))));
			s.setScore(score);
	
		}
		p.setScoreboard(board);
		return;
		}
		// Unlike the Fails branch, players 0 and 1 here are numbered in Main.GamePlayer's
		// iteration order rather than from all online players.
		if(scfg.getString("Design").equalsIgnoreCase("All")){
			Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
			Objective obj = board.registerNewObjective("aaa", "bbb");
			obj.setDisplaySlot(DisplaySlot.SIDEBAR);
			obj.setDisplayName(scfg.getString("AllHeader").replace("&", "§"));
			int i = 0;
			HashMap<Integer, String> Players = new HashMap<>();
			HashMap<Integer, Player> PlayersP = new HashMap<>();
			for(Player splayers : Main.GamePlayer){
				Players.put(i, splayers.getDisplayName());
				PlayersP.put(i, splayers);
				i++;
			}
			File mysqlf = new File("plugins/SuperJump/mysql.yml");
			FileConfiguration mcfg = YamlConfiguration.loadConfiguration(mysqlf);
			if(!mcfg.getBoolean("Enabled")){
			       Score s = obj.getScore("§cDesign: ");
			       Score s1 = obj.getScore("§eAll §cis");
			       Score s2 = obj.getScore("§cdisabled!");
			       Score s3 = obj.getScore("§bReason:");
			       Score s4 = obj.getScore("§eDisabled in");
			       Score s5 = obj.getScore("§emysql.yml");
			       s.setScore(5);
			       s1.setScore(4);
			       s2.setScore(3);
			       s3.setScore(2);
			       s4.setScore(1);
			       s5.setScore(0);
			       p.setScoreboard(board);
			       return;
			}
		int score = 17;
		for (String line : scfg.getStringList("ScoreboardDesigns...All")) {
			score--;
			// Combines the Stats placeholders for p with the two-player fail, checkpoint and name
			// placeholders, using the same 16-down scoring as the other designs.
			Score s = obj.getScore(line.replace("%Wins%", String.valueOf(SQLStats.getWins(p))).replace("&", "§").replace("%Deaths%", String.valueOf(SQLStats.getDeaths(p))).replace("%Games%", String.valueOf(SQLStats.getGames(p))).replace("%Fails1%", String.valueOf(getFails(PlayersP.get(0)))).replace("%Fails2%", String.valueOf(getFails(PlayersP.get(1)))).replace("%Check1%", String.valueOf(getCheckpoint(PlayersP.get(0)))).replace("%Check2%", String.valueOf(getCheckpoint(PlayersP.get(1)))).replace("%Player1%", Players.getOrDefault(0, "")).replace("%Player2%", Players.getOrDefault(1, "")));
			s.setScore(score);
	
		}
		p.setScoreboard(board);
		return;
		}
		// Reached only when Design matches none of the three names. The four fixed lines are
		// scored 3 to 0 so the heading sits on top.
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		Objective obj = board.registerNewObjective("aaa", "bbb");
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		obj.setDisplayName("§cError");
		Score s = obj.getScore("§cAvailable Designs:");
		Score s2 = obj.getScore("§c- Fails");
		Score s3 = obj.getScore("§c- Stats");
		Score s4 = obj.getScore("§c- All");
		s.setScore(3);
		s2.setScore(2);
		s3.setScore(1);
		s4.setScore(0);
		p.setScoreboard(board);
	}
	/**
	 * Returns 0 for a player with no entry, so a player who has not failed yet reads as zero.
	 */
	public static Integer getFails(Player p){
		if(Main.Fails.containsKey(p)){
		return Main.Fails.get(p);
		} else {
			return 0;
		}
	}
	/**
	 * The event is fired before the count changes, so listeners see the old value through
	 * getFails. The result of callEvent is not consulted, and the count rises after the listeners
	 * run.
	 */
	public static void addFail(Player p){
		Bukkit.getPluginManager().callEvent(new SJPlayerFailEvent(p));
		if(Main.Fails.containsKey(p)){
		// The first fail stores 1, and later ones add 1 to the stored value, so 2 becomes 3.
		Main.Fails.put(p, Main.Fails.get(p) + 1);
	} else {
		Main.Fails.put(p, 1);
	}
	}
	/**
	 * Returns 0 for a player with no entry, mirroring getFails.
	 */
	public static Integer getCheckpoint(Player p){
		if(Main.Checkpoint.containsKey(p)){
		return Main.Checkpoint.get(p);
		} else {
			return 0;
		}
	}
	/**
	 * Fires the checkpoint event first, then counts. The first checkpoint stores 1, and each later
	 * one adds 1 to the stored count.
	 */
	public static void addCheckpoint(Player p){
		Bukkit.getPluginManager().callEvent(new SJPlayerCheckpointEvent(p));
		if(Main.Checkpoint.containsKey(p)){
		Main.Checkpoint.put(p, Main.Checkpoint.get(p) + 1);
	} else {
		Main.Checkpoint.put(p, 1);
	}
}
}

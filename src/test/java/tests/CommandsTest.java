/*
 * Runs each command as players and as the console. superjump writes arena.yml, which the next
 * start reads, and only admins get answers. leave sends a BungeeCord connect message for the
 * fallback server. build lets blocks break and kicks rejoining players. stats shows the jnr row or
 * reports a missing connection.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.UUID;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CommandsTest extends Harness {
	static final String P = "§7[§3SuperJump§7] ";

	@Test
	void superjumpSetsTheArenaThatTheNextStartReads() {
		// Before any setup the start reports missing arena data. After the four subcommands and a
		// restart it reports all data present, and a new player lands on the saved lobby at
		// (3.5,64,4.5).
		assertHas(start(), "§4No Data's");
		String out = run("join Admin op", "move Admin 10.5 64 10.5", "cmd Admin superjump setpos1", "move Admin 20.5 65 10.5",
				"cmd Admin superjump setpos2", "move Admin 3.5 64 4.5", "cmd Admin superjump setlobby", "cmd Admin superjump setbuilder Bob");
		assertHas(out, "[to Admin] " + P + "§ePos1 §2was set!", "[to Admin] " + P + "§ePos2 §2was set!",
				"[to Admin] " + P + "§bLobby was set §a§lsuccessfully§c!", "[to Admin] " + P + "§2The Builder of the Map was set to §eBob");
		YamlConfiguration a = yml("arena.yml");
		assertEquals(10.5, a.getDouble("Pos1..x"));
		assertEquals(65.0, a.getDouble("Pos2..y"));
		assertEquals("world", a.getString("Lobby..world"));
		assertEquals("Bob", a.getString("Arena Builder"));
		run("stop");
		assertHas(start(), "§aAll Data's available!");
		assertHas(run("join Guest", "show Guest"), "[show Guest] location world 3.5 64.0 4.5");
	}

	@Test
	void superjumpAnswersAdminsOnlyAndHelpsOtherwise() {
		start();
		run("join Admin op", "join Guest");
		assertHas(run("cmd Admin sj"), "[to Admin] §c/superjump setbuilder <Builder of the Map> - Set the Builder of the Map");
		// Without the permission Guest gets no reply, not even the help, and arena.yml never gains
		// Pos1.
		assertLacks(run("cmd Guest sj setpos1", "cmd Guest sj"), "[to Guest]");
		assertFalse(yml("arena.yml").contains("Pos1"));
		// The superjump.admin permission alone, without op, is enough.
		assertHas(run("perm Guest superjump.admin", "cmd Guest sj setpos1"), "[to Guest] " + P + "§ePos1 §2was set!");
		String out = run("console sj setpos1", "console build", "console leave", "console stats");
		// All four commands answer the console with the same line, so it must appear exactly four
		// times.
		assertEquals(4, out.lines().filter("[to console] §cOnly players can use this command!"::equals).count(), out);
	}

	@Test
	void leaveSendsToTheFallbackServer() throws Exception {
		arena();
		start();
		run("join A");
		// The target is the Fallbackserver value, which the first start writes as lobby.
		assertHas(run("cmd A leave"), "[plugin message A BungeeCord] Connect lobby");
	}

	@Test
	void buildTogglesForAdminsAndLetsBlocksBreak() throws Exception {
		arena();
		start();
		run("join Admin op", "join Guest", "block 5 64 5 stone", "break Admin 5 64 5");
		assertEquals(Material.STONE, block());
		assertLacks(run("cmd Guest build"), "[to Guest]");
		// With build mode on, the same break goes through and a player who rejoins is kicked with
		// the build-mode text.
		assertHas(run("cmd Admin build", "break Admin 5 64 5", "quit Guest", "join Guest"),
				"[to Admin] " + P + "§2Build mode is now §aon§2!", "[kick Guest] §cBuild Mode!");
		assertEquals(Material.AIR, block());
		assertHas(run("cmd Admin build"), "[to Admin] " + P + "§2Build mode is now §coff§2!");
	}

	private Material block() {
		return server.getWorld("world").getBlockAt(5, 64, 5).getType();
	}

	@Test
	void statsShowsTheStoredRow() throws Exception {
		start();
		run("join Pat");
		assertHas(run("cmd Pat stats"), "[to Pat] " + P + "§cLoading Stats...", "[to Pat] " + P + "§6Wins: §4§l0");
		// Edits the row directly. The UUID is the offline-mode one derived from the name, the same
		// way Harness.stat builds it.
		try (Connection c = DriverManager.getConnection(DB, "root", "");
				PreparedStatement st = c.prepareStatement("UPDATE jnr SET WINS = ?, GAMES = ?, DEATHS = ? WHERE UUID = ?")) {
			st.setInt(1, 3);
			st.setInt(2, 5);
			st.setInt(3, 2);
			st.setString(4, UUID.nameUUIDFromBytes("OfflinePlayer:Pat".getBytes(StandardCharsets.UTF_8)).toString());
			assertEquals(1, st.executeUpdate());
		}
		assertHas(run("cmd Pat stats"), "§6Wins: §4§l3", "§6Games: §4§l5", "§6Deaths: §4§l2");
	}

	@Test
	void statsWithoutDatabaseOrSwitchedOff() throws Exception {
		// Port 1 makes the connection fail, so stats sends the no-connection line. With
		// ActivateStatsCommand false, stats is silent and no jnr row for Pat appears (-1).
		file("mysql.yml", "Port: '1'\n");
		assertHas(start(), "§9[MySQL] §4Connection failed");
		run("join Pat");
		assertHas(run("cmd Pat stats"), "[to Pat] " + P + "§cNo Connection to the MySQL Database.");
		run("stop");
		file("mysql.yml", "ActivateStatsCommand: false\n");
		start();
		run("join Pat");
		assertLacks(run("cmd Pat stats"), "[to Pat]");
		assertEquals(-1, stat("Pat", "WINS"));
	}
}

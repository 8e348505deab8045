/*
 * Exercises the map-vote admin commands /sj and /mvo as typed by an op and by a plain player. The
 * tests check the replies and what the commands write to arena.yml, VelteVel.yml and config.yml.
 * Before each test, mapVote turns on VelteVelSystem, starts the server and lets Admin (op) and
 * Guest join. Arenas get the keys arena1, arena2 in creation order, and commands and file reads
 * address them by those keys.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MapVoteCommandsTest extends Harness {
	/**
	 * Prefix of each plug-in message sent to Admin.
	 */
	static final String P = "[to Admin] §7[§3SuperJump§7] ";

	@BeforeEach
	void mapVote() throws Exception {
		file("config.yml", "VelteVelSystem: true\n");
		start();
		run("join Admin op", "join Guest");
	}

	@Test
	void sjSetsLobbyAndSpawnsOfARegisteredArenaAndFinishes() {
		// Where Admin stands at each command decides the stored point: the lobby takes x 3.5, pos1
		// takes 10.5 and pos2 takes 20.5.
		String out = run("move Admin 3.5 64 4.5", "cmd Admin sj setlobby", "cmd Admin mvo createarena Forest",
				"move Admin 10.5 64 10.5", "cmd Admin sj setpos1 arena1", "move Admin 20.5 64 10.5", "cmd Admin sj setpos2 arena1");
		assertHas(out, P + "§bLobby was set §a§lsuccessfully§c!", P + "§ePos1 §2was set for §earena1", P + "§ePos2 §2was set for §earena1");
		assertEquals(3.5, yml("arena.yml").getDouble("Lobby..x"));
		YamlConfiguration v = yml("VelteVel.yml");
		assertEquals(10.5, v.getDouble("arena1...Pos1...x"));
		assertEquals(20.5, v.getDouble("arena1...Pos2...x"));
		// A section that was never created is refused and gets no entry in the file.
		assertHas(run("cmd Admin sj setpos1 desert"), P + "§cThis Arena is not registered! Use /mvo list");
		assertFalse(yml("VelteVel.yml").contains("desert"));
		// finish stops the server and leaves Finish set to true in config.yml.
		assertHas(run("cmd Admin sj finish"), "[to Admin] §aPlugin finished! §cShuting down...", "[server] Stopping the server");
		assertFalse(server.isRunning());
		assertTrue(yml("config.yml").getBoolean("Finish"));
	}

	@Test
	void sjAnswersAdminsOnlyAndHelpsOtherwise() {
		// A non-op gets no reply at all from /sj, and the lobby stays unset.
		assertLacks(run("cmd Guest sj setlobby", "cmd Guest sj finish"), "[to Guest]", "Stopping");
		assertFalse(yml("arena.yml").contains("Lobby"));
		assertHas(run("cmd Admin sj"), P + "§c/sj setpos1 <ArenaSelection>");
		// Both commands refuse the console, so the refusal must be counted exactly twice.
		String out = run("console sj setlobby", "console mvo list");
		assertEquals(2, out.lines().filter("[to console] §cOnly players can use this command!"::equals).count(), out);
	}

	@Test
	void mvoCreatesListsShowsEditsAndRemoves() {
		// A new arena starts with Maxtime 600 and PlayerCanGetDamage false, as info shows.
		assertHas(run("cmd Admin mvo createarena Forest"), P + "§2Creating Arena... §7[§eForest§7]", P + "§2Arena Created! §7[§eForest§7]");
		assertHas(run("cmd Admin mvo list"), P + "§carena1: §eForest");
		assertHas(run("cmd Admin mvo info arena1"), P + "  §eName: §aForest", P + "  §eMaxtime: §a600", P + "  §ePlayercangetDamage: §afalse");
		assertHas(run("cmd Admin mvo editarena arena1 maxtime 300"), P + "§2The Maxtime Value of Arena §earena1 §2was changed to §e300");
		// Setting names match in any case and the reply echoes the arena as typed. The value still
		// lands under arena1, and no Arena1 key appears.
		assertHas(run("cmd Admin mvo editarena Arena1 PlayerCanGetDamage true"), "§2The PlayerCanGetDamage of Arena §eArena1 §2was changed to §etrue");
		YamlConfiguration v = yml("VelteVel.yml");
		assertEquals(300, v.getInt("arena1...Maxtime"));
		assertTrue(v.getBoolean("arena1...PlayerCanGetDamage"));
		assertFalse(v.contains("Arena1"));
		// MinY accepts a decimal value such as 2.5.
		assertHas(run("cmd Admin mvo editarena arena1 MinY 2.5", "cmd Admin mvo info arena1"), P + "  §eMinY: §a2.5");
		assertHas(run("cmd Admin mvo removearena arena1"), P + "§earena1 §cwas removed!");
		assertHas(run("cmd Admin mvo list"), P + "§cNo Arenas created!");
		assertEquals(0, yml("VelteVel.yml").getInt("NotChangeThisValue"));
	}

	@Test
	void mvoRefusesWrongValuesUnknownArenasAndNonAdmins() {
		// createarena without a name prints the usage and creates nothing.
		assertHas(run("cmd Admin mvo list", "cmd Admin mvo createarena"), P + "§cNo Arenas created!", "[to Admin] §c/mvo createarena <ArenaName>");
		assertFalse(yml("VelteVel.yml").contains("arena1"));
		run("cmd Admin mvo createarena Forest");
		// A boolean setting needs true or false, a number setting needs a number, and an unknown
		// setting gives the usage. None of them change the defaults TpBackInWater true and Maxtime
		// 600.
		assertHas(run("cmd Admin mvo editarena arena1 TpBackInWater maybe"), P + "§cError! True/False");
		assertHas(run("cmd Admin mvo editarena arena1 maxtime soon"), P + "§cAn error occurred!");
		assertHas(run("cmd Admin mvo editarena arena1 colour red"), "[to Admin] §c/mvo editarena <ArenaSection> <Setting> <Result>");
		YamlConfiguration v = yml("VelteVel.yml");
		assertTrue(v.getBoolean("arena1...TpBackInWater"));
		assertEquals(600, v.getInt("arena1...Maxtime"));
		// info, editarena and removearena each refuse arena2 with the same message, so it must
		// appear exactly three times.
		String out = run("cmd Admin mvo info arena2", "cmd Admin mvo editarena arena2 maxtime 300", "cmd Admin mvo removearena arena2");
		assertEquals(3, out.lines().filter((P + "§cThis Arena is not registered! Use /mvo list")::equals).count(), out);
		// Guest is refused for lack of permission, and arena1 keeps its name Forest.
		assertHas(run("cmd Guest mvo removearena arena1"), "[to Guest] §cYou don't have enough permission!");
		assertEquals("Forest", yml("VelteVel.yml").getString("arena1...Name"));
	}

	@Test
	void removingALowerArenaKeepsTheHigherOnesListed() {
		// Removing arena1 must neither hide arena2 from the list nor rename it.
		run("cmd Admin mvo createarena Forest", "cmd Admin mvo createarena Desert", "cmd Admin mvo removearena arena1");
		String out = run("cmd Admin mvo list");
		assertHas(out, P + "§carena2: §eDesert");
		assertLacks(out, "Forest");
		run("cmd Admin mvo removearena arena2");
		assertHas(run("cmd Admin mvo list"), P + "§cNo Arenas created!");
	}
}

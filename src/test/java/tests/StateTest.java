/*
 * Checks server-wide state around a round: what disabling does, the server-list MOTD in each
 * phase, the sidebar designs, a stats table that refuses rows, and the events the plug-in fires
 * for other plug-ins together with its static isInGame. lobby writes a 1-second countdown and
 * starts the server, round adds two joins and 140 ticks, and fail makes A fall below MinY. Event
 * checks go through spy, which registers on on the plug-in's own event classes and collects names
 * in the shared events list.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;
import org.junit.jupiter.api.Test;

class StateTest extends Harness {
	/**
	 * Static so that the reflective listener can fill it; spy clears it, so only events after that
	 * call are compared.
	 */
	static final List<String> events = new ArrayList<>();

	void lobby(String config) throws Exception {
		file("config.yml", "Timer to Start: 1\n" + config);
		arena();
		start();
	}

	// A and B join; the countdown of 1 s ends and the round (warm-up of 4 s if on) starts.
	String round(boolean warmup) throws Exception {
		lobby("WarmupPhase: " + warmup + "\n");
		return run("join A op", "join B", "tick 140");
	}

	// A falls below MinY; the check sees the new height on the next move.
	String fail() { return run("move A 10.5 -1 10.5", "move A 10.5 -1 10.5"); }

	Block block(int x, int y, int z) { return server.getWorld("world").getBlockAt(x, y, z); }

	/**
	 * Reads the plug-in's static mysql field and runs a query through it by reflection. The test
	 * expects a result while the plug-in is enabled and null after stop.
	 */
	static Object query(Class<?> main) throws Exception {
		Object m = main.getField("mysql").get(null);
		return m.getClass().getMethod("query", String.class).invoke(m, "SELECT 1");
	}

	@Test
	void disableNoticesTheUpdateClosesMySQLAndSetsUsedPlatesBack() throws Exception {
		// Written before the server starts, so the update check finds version 1.1 and stop prints
		// the newer-version notice.
		Files.writeString(Path.of("update-api.properties"), "15457=1.1\n");
		round(false);
		Class<?> main = server.getPluginManager().getPlugin("SuperJump").getClass();
		// An iron plate on a gold block is a checkpoint. Stepping on it removes the plate, and
		// disabling the plug-in must put it back.
		assertHas(run("block 10 63 11 GOLD_BLOCK", "block 10 64 11 IRON_PLATE", "move A 10.5 64 11.5", "move A 10.5 64 11.6"), "[to A] §7[§3SuperJump§7] §b§lCheckpoint §2was set");
		assertEquals(Material.AIR, block(10, 64, 11).getType());
		assertNotNull(query(main));
		assertHas(run("stop"), "§cA newer version is available! §7[§e1.1§7]");
		assertEquals(Material.IRON_PLATE, block(10, 64, 11).getType());
		assertNull(query(main));
	}

	@Test
	void motdShowsEachState() throws Exception {
		// Only LobbyMode is overridden, with its & code turned into §; the other phases keep their
		// default texts.
		file("MOTDs.yml", "LobbyMode: '&bOpen'\n");
		lobby("WarmupPhase: false\n");
		assertHas(run("ping"), "[motd] §bOpen");
		assertHas(run("join A op", "join B", "ping"), "[motd] §6§lCountdown...");
		assertHas(run("tick 60", "ping"), "[motd] §c§lInGame");
		// An op's build command switches the MOTD to Build.
		assertHas(run("cmd A build", "ping"), "[motd] §cBuild");
	}

	@Test
	void sidebarShowsTheFailsAfterTheWarmUpAndEachFail() throws Exception {
		round(true);
		// After the warm-up the sidebar is the Fails board with its Checkpoints line at score 13.
		assertHas(run("show B"), "[show B] sidebar §cFails", "[show B]   §bCheckpoints 13");
		fail();
		// One fall gives A the count 1 at score 16.
		assertHas(run("show B"), "[show B]   §cA§7: §31 16");
	}

	@Test
	void failsDesignShowsTheSecondPlayersCheckpoints() throws Exception {
		round(false);
		// B sets a checkpoint above his own spawn, and the Fails board shows the second player's
		// entry with 1 at score 11.
		run("block 20 63 11 GOLD_BLOCK", "block 20 64 11 IRON_PLATE", "move B 20.5 64 11.5", "move B 20.5 64 11.6");
		assertHas(run("show B"), "[show B]   §cB§7: §31 11");
	}

	@Test
	void sidebarDesignsStatsAllUnknownAndMySQLOff() throws Exception {
		round(false);
		// A fail follows each design change, so the sidebar is drawn again with the new design.
		EnableTest.set("scoreboard.yml", "Design", "stats");
		fail();
		fail();
		assertHas(run("show A"), "sidebar §cStats", "  §6Wins 16", "  §c0 15", "  §c1 12", "  §c2 9");
		EnableTest.set("scoreboard.yml", "Design", "All");
		fail();
		assertHas(run("show A"), "sidebar §cStats + Fails", "  §c3 9", "  §cA§7: §33 6");
		// An unknown design gives an Error board listing the available designs.
		EnableTest.set("scoreboard.yml", "Design", "Nope");
		fail();
		assertHas(run("show A"), "sidebar §cError", "  §cAvailable Designs: 3", "  §c- Fails 2", "  §c- All 0");
		// With MySQL off, Stats and All show a hint naming mysql.yml. DEATHS still records all
		// four fails.
		EnableTest.set("mysql.yml", "Enabled", false);
		EnableTest.set("scoreboard.yml", "Design", "Stats");
		fail();
		assertHas(run("show A"), "sidebar §cStats", "  §cDesign:  5", "  §eStats §cis 4", "  §emysql.yml 0");
		EnableTest.set("scoreboard.yml", "Design", "All");
		fail();
		assertHas(run("show A"), "sidebar §cStats + Fails", "  §eAll §cis 4");
		assertEquals(4, stat("A", "DEATHS"));
	}

	@Test
	void aTableThatRefusesNewRowsEndsEachStatWithoutRecursion() throws Exception {
		// The table exists before the plug-in starts and has only UUID and WINS. The test expects
		// "Update failed", a Wins of 0, the round still placing A, and no error trace.
		try (Connection c = DriverManager.getConnection(DB, "root", "")) {
			c.createStatement().executeUpdate("CREATE TABLE jnr (UUID varchar(64), WINS int)");
		}
		String out = round(false) + run("cmd A stats", "show A");
		assertHas(out, "§9[MySQL] §4Update failed", "[to A] §7[§3SuperJump§7] §6Wins: §4§l0", "[show A] location world 10.5 64.0 10.5");
		assertLacks(out, "[error]");
	}

	/**
	 * Records the simple class name, adding the player for SJPlayer events. getPlayer is called by
	 * reflection because those classes come from the plug-in's own class loader.
	 */
	static void on(Event e) throws Exception {
		String n = e.getClass().getSimpleName();
		events.add(n.startsWith("SJPlayer") ? n + " " + ((Player) e.getClass().getMethod("getPlayer").invoke(e)).getName() : n);
	}

	// Records the plug-in's own events as another plug-in would; returns Main.isInGame.
	Method spy() throws Exception {
		Method on = StateTest.class.getDeclaredMethod("on", Event.class);
		on.setAccessible(true);
		Plugin sj = server.getPluginManager().getPlugin("SuperJump");
		// Each class is loaded through the plug-in's class loader so the listener lands on the
		// handler list the plug-in fires on. getHandlerList is static, so invoke takes null.
		for (String n : new String[] {"SJGameStartEvent", "SJGameFinishedEvent", "SJPlayerFailEvent", "SJPlayerCheckpointEvent"})
			((HandlerList) sj.getClass().getClassLoader().loadClass("Events." + n).getMethod("getHandlerList").invoke(null))
					.register(new RegisteredListener(new Listener() {}, on, EventPriority.NORMAL, sj));
		events.clear();
		return sj.getClass().getMethod("isInGame");
	}

	@Test
	void eventsForOtherPluginsAndIsInGame() throws Exception {
		lobby("WarmupPhase: false\n");
		Method isInGame = spy();
		// After 20 ticks the round has not yet begun and no event has fired; 40 more start it, as
		// warm-up is off.
		run("join A", "join B", "tick 20");
		assertEquals(false, isInGame.invoke(null));
		assertEquals(List.of(), events);
		run("tick 40");
		assertEquals(true, isInGame.invoke(null));
		assertEquals(List.of("SJGameStartEvent"), events);
		fail();
		run("block 10 63 11 GOLD_BLOCK", "block 10 64 11 IRON_PLATE", "move A 10.5 64 11.5", "move A 10.5 64 11.6");
		// A fail, a checkpoint and then the diamond block under A's spawn column, which ends the
		// round and fires Finished.
		run("block 10 63 10 DIAMOND_BLOCK", "move A 10.5 64 10.6", "move A 10.5 64 10.7");
		assertEquals(List.of("SJGameStartEvent", "SJPlayerFailEvent A", "SJPlayerCheckpointEvent A", "SJGameFinishedEvent"), events);
		assertEquals(false, isInGame.invoke(null));
	}

	@Test
	void startAfterTheWarmUpAndFinishedAtTheTimedEnd() throws Exception {
		// With warm-up on, Start fires only after the warm-up, and Finished fires when the
		// 2-second limit runs out.
		lobby("Max Time (In Seconds): 2\n");
		Method isInGame = spy();
		run("join A", "join B", "tick 60");
		assertEquals(List.of(), events);
		run("tick 40");
		assertEquals(List.of("SJGameStartEvent"), events);
		run("tick 40");
		assertEquals(List.of("SJGameStartEvent", "SJGameFinishedEvent"), events);
		assertEquals(false, isInGame.invoke(null));
	}

	@Test
	void aQuitInTheRoundFiresFinished() throws Exception {
		round(false);
		Method isInGame = spy();
		// B's quit in a running round cancels it, fires Finished and turns isInGame false.
		run("quit B");
		assertEquals(List.of("SJGameFinishedEvent"), events);
		assertEquals(false, isInGame.invoke(null));
	}
}

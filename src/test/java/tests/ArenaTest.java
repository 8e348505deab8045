/*
 * Checks the arena rules through console lines. In the lobby and the round, block edits,
 * interactions, unlisted commands and damage are held back, and hunger is held back in the round.
 * Build mode or missing arena data lift these rules. In a round, hazards and the height limit send
 * a player to the start or the last checkpoint. A plate on gold sets a checkpoint, and the back
 * item returns the player. Most tests write config files, start the server, join two players and
 * advance ticks so the countdown ends, then compare the printed text.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class ArenaTest extends Harness {
	/**
	 * A one-second start timer with the warm-up off, so the tick 21 in round() is enough for the
	 * round to begin.
	 */
	static final String CFG = "Timer to Start: 1\nWarmupPhase: false\n";
	/**
	 * A one-line Fails design. The tests read A's line from the show output, where the first two
	 * numbers are fails and checkpoints, e.g. "A 1 0 16" after one fail.
	 */
	static final String BOARD = "ScoreboardDesigns:\n  '':\n    '':\n      Fails: ['%Player1% %Fails1% %Check1%']\n";
	/**
	 * Filled by watch() in event order across the whole test. Asserts compare the full list, so
	 * one extra interaction or click makes them fail.
	 */
	final List<String> seen = new ArrayList<>();

	/**
	 * A joins as operator and B as a plain player, and 21 ticks start the round with A at Pos1
	 * (10.5, 64, 10.5), the spot every hazard returns to before a checkpoint exists.
	 */
	void round(String cfg, boolean vault) throws Exception {
		file("config.yml", CFG + cfg);
		file("scoreboard.yml", BOARD);
		arena();
		start(vault);
		run("join A op", "join B", "tick 21");
	}

	/** A moves to the spot and once more, so the rules see it standing there; returns the moves' output and A's state. */
	String at(String xyz) {
		return run("move A " + xyz, "move A " + xyz, "show A");
	}

	Material type(int x, int y, int z) {
		return server.getWorld("world").getBlockAt(x, y, z).getType();
	}

	/** Records whether an interaction or an inventory click was cancelled, after every handler. */
	void watch() {
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler(priority = EventPriority.MONITOR)
			public void on(PlayerInteractEvent e) { seen.add("interact " + e.isCancelled()); }

			@EventHandler(priority = EventPriority.MONITOR)
			public void on(InventoryClickEvent e) { seen.add("click " + e.isCancelled()); }
		}, server.getPluginManager().getPlugin("SuperJump"));
	}

	String edit() {
		// Tries each rule in turn: breaking stone at (5,64,5), placing stone at (6,64,5), a
		// right-click, the unlisted command op and the allowed stats. Callers then check the two
		// blocks, where STONE and AIR mean both edits were cancelled.
		return run("block 5 64 5 STONE", "break A 5 64 5", "place A 6 64 5 STONE", "rightclick A", "cmd A op stats", "cmd A stats");
	}

	@Test
	void arenaRulesInTheLobbyAndTheRound() throws Exception {
		file("config.yml", CFG);
		arena();
		start();
		watch();
		run("join A", "join B", "hunger A", "damage A");
		String out = edit();
		assertHas(out, "[to A] §7[§3SuperJump§7] §cLoading Stats...");
		assertLacks(out, "op stats");
		assertEquals(List.of(Material.STONE, Material.AIR), List.of(type(5, 64, 5), type(6, 64, 5)));
		assertEquals(List.of("interact true"), seen);
		// Dropping to y -1 in the lobby puts A back on the lobby point. Damage was cancelled
		// (health 20), while the one lobby hunger step went through (food 19).
		assertHas(at("0.5 -1 0.5"), "location world 0.5 64.0 0.5", "health 20.0 food 19");
		// Once the round runs, two more hunger steps leave food at 19, so hunger is held back only
		// in the round.
		assertHas(run("tick 21", "hunger A", "hunger A", "show A"), "food 19");
	}

	@Test
	void commandFilterMatchesWholeWordsAndBuildModeLiftsTheRules() throws Exception {
		arena();
		start();
		watch();
		run("join A op", "join B");
		assertHas(run("cmd A STATS me"), "Loading Stats");
		// The filter matches whole words without regard to case, so "STATS me" passes while statsx
		// and /op neither run nor get any reply.
		assertEquals("", run("cmd A statsx", "cmd A /op"));
		assertHas(run("cmd A build"), "[to A] §7[§3SuperJump§7] §2Build mode is now §aon§2!");
		// In build mode the unlisted command runs, the break and place both take effect, the
		// interaction is not cancelled and the fall below y 0 sends A nowhere.
		assertHas(edit(), "[command A] op stats");
		assertEquals(List.of(Material.AIR, Material.STONE), List.of(type(5, 64, 5), type(6, 64, 5)));
		assertEquals(List.of("interact false"), seen);
		assertHas(at("0.5 -1 0.5"), "location world 0.5 -1.0 0.5");
		assertHas(run("cmd A build"), "Build mode is now §coff");
		assertLacks(run("cmd A op stats"), "op stats");
	}

	@Test
	void withoutArenaDataNothingIsBlockedAndDamageCanBeOn() throws Exception {
		// Without arena.yml no rule applies, and PlayerCanGetDamage lets one damage step drop
		// health from 20 to 19.
		file("config.yml", "PlayerCanGetDamage: true\n");
		start();
		run("join A");
		assertHas(edit(), "[command A] op stats");
		assertEquals(Material.AIR, type(5, 64, 5));
		assertHas(run("damage A", "show A"), "health 19.0");
	}

	@Test
	void mapVoteModeFiltersCommandsAndLobbyHungerStartsNothing() throws Exception {
		file("config.yml", CFG + "VelteVelSystem: true\nFinish: true\n");
		file("VelteVel.yml", "NotChangeThisValue: 1\narena1:\n  '':\n    '':\n      Name: Alpha\n      VoteItemName: Alpha\n");
		arena();
		start();
		run("join A");
		// With VelteVelSystem on, the lobby hunger step and forty ticks print nothing and the
		// blocked command stays silent. A is still at the lobby point with food 19.
		assertEquals("", run("hunger A", "tick 40", "cmd A op stats"));
		assertHas(run("cmd A stats", "show A"), "Loading Stats", "location world 0.5 64.0 0.5", "food 19");
	}

	@Test
	void hazardReturnsToTheStartWithAFailADeathAndMoneyTaken() throws Exception {
		file("Vault.yml", "RemoveMoneyPerDie: 5\n");
		round("EConomy-System: true\n", true);
		run("block 16 64 10 WATER");
		// Water at (16,64,10) returns A to Pos1 with one fail and one death in jnr, and
		// RemoveMoneyPerDie takes 5 from a zero balance, leaving -5.0.
		assertHas(at("16.5 64 10.5"), "location world 10.5 64.0 10.5", "A 1 0 16", "balance -5.0");
		assertEquals(1, stat("A", "Deaths"));
	}

	@Test
	void everyHazardAndTheHeightReturnToTheStartThenToTheCheckpoint() throws Exception {
		// MinY 50 turns the spot at y 40 into a fall, and the two TpBack flags make web and fire
		// count as hazards. Each of the five spots first sends A to Pos1. After the gold plate at
		// (12,64,10) is taken, each sends A to (12.5,64,10.5), for ten fails and ten deaths in
		// all.
		round("TpBackInFire: true\nTpBackInCobweb: true\nMinY: 50\n", false);
		run("block 13 64 10 WEB", "block 14 64 10 FIRE", "block 15 64 10 LAVA", "block 16 64 10 STATIONARY_WATER", "block 12 63 10 GOLD_BLOCK", "block 12 64 10 IRON_PLATE");
		String[] spots = {"13.5 64 10.5", "14.5 64 10.5", "15.5 64 10.5", "16.5 64 10.5", "17.5 40 10.5"};
		for (String s : spots) assertHas(at(s), "location world 10.5 64.0 10.5");
		at("12.5 64 10.5");
		for (String s : spots) assertHas(at(s), "location world 12.5 64.0 10.5");
		assertHas(run("show A"), "A 10 1 16");
		assertEquals(10, stat("A", "Deaths"));
	}

	@Test
	void hazardsTurnedOffOrInTheLobbySendNoOneBack() throws Exception {
		file("config.yml", CFG);
		arena();
		start();
		run("join A", "join B", "block 0 64 1 WATER");
		// In the lobby, water at (0,64,1) sends no one back. In the round, web and fire leave A in
		// place because config.yml sets neither TpBackInCobweb nor TpBackInFire.
		assertHas(at("0.5 64 1.5"), "location world 0.5 64.0 1.5");
		run("tick 21", "block 13 64 10 WEB", "block 14 64 10 FIRE");
		assertHas(at("13.5 64 10.5"), "location world 13.5 64.0 10.5");
		assertHas(at("14.5 64 10.5"), "location world 14.5 64.0 10.5");
		assertEquals(0, stat("A", "Deaths"));
	}

	@Test
	void checkpointPlateOnGoldIsTakenOnce() throws Exception {
		round("EConomy-System: true\n", true);
		run("block 12 63 10 GOLD_BLOCK", "block 12 64 10 IRON_PLATE");
		// An iron plate on a gold block gives the message, a whine sound at A and one money unit
		// (balance 1.0). The plate is removed, so stepping on the spot again gives no second
		// message and no balance of 2.0.
		assertHas(at("12.5 64 10.5"), "[to A] §7[§3SuperJump§7] §b§lCheckpoint §2was set §aSuccefully!",
				"[command] playsound mob.wolf.whine A 12.5 64.0 10.5", "balance 1.0", "A 0 1 16");
		assertEquals(Material.AIR, type(12, 64, 10));
		at("13.5 64 10.5");
		assertLacks(at("12.5 64 10.5"), "Checkpoint", "balance 2.0");
	}

	@Test
	void onlyAPlateOnGoldInTheRoundCountsAndTheLatestIsKept() throws Exception {
		file("Sounds.yml", "SendPlayerCheckpointSound: false\n");
		file("config.yml", CFG);
		file("scoreboard.yml", BOARD);
		arena();
		start();
		run("join A", "join B", "block 0 63 1 GOLD_BLOCK", "block 0 64 1 IRON_PLATE", "block 11 63 11 STONE", "block 11 64 11 IRON_PLATE");
		// A gold plate in the lobby and a plate on stone in the round both count for nothing. The
		// two gold plates raise the checkpoint count to 2, with no sound while
		// SendPlayerCheckpointSound is false.
		assertLacks(at("0.5 64 1.5"), "Checkpoint");
		run("tick 21", "block 12 63 10 GOLD_BLOCK", "block 12 64 10 IRON_PLATE", "block 14 63 10 GOLD_BLOCK", "block 14 64 10 IRON_PLATE", "block 16 64 10 WATER");
		assertLacks(at("11.5 64 11.5"), "Checkpoint");
		String out = at("12.5 64 10.5") + at("14.5 64 10.5");
		assertHas(out, "Checkpoint", "A 0 2 16");
		assertLacks(out, "playsound");
		// Water then returns A to the later checkpoint at 14.5, not the first one at 12.5.
		assertHas(at("16.5 64 10.5"), "location world 14.5 64.0 10.5");
	}

	@Test
	void backItemReturnsToTheStartAndCannotBeDroppedOrMoved() throws Exception {
		file("Items.yml", "BackToCheckPointItemEnabled: true\n");
		round("", false);
		watch();
		at("13.5 64 10.5");
		// Slot 8 holds the magma cream. Right-clicking it sends A from 13.5 back to Pos1 as one
		// fail and one death, and after the drop the item is still in slot 8.
		assertHas(run("hold A 8", "rightclick A", "drop A", "click A 8", "click A 0", "show A"),
				"location world 10.5 64.0 10.5", "8=MAGMA_CREAM \"§cBack to Checkpoint!\"", "A 1 0 16");
		// Only the click on slot 8 is cancelled, and the click on slot 0 goes through.
		assertEquals(List.of("interact true", "click true", "click false"), seen);
		assertEquals(1, stat("A", "Deaths"));
	}

	@Test
	void backItemTakesToTheCheckpointOnceInTwoSecondsWithMySQLOff() throws Exception {
		file("Items.yml", "BackToCheckPointItemEnabled: true\n");
		file("mysql.yml", "Enabled: false\n");
		file("Vault.yml", "RemoveMoneyPerDie: 5\n");
		round("EConomy-System: true\n", true);
		run("hold A 8", "block 12 63 10 GOLD_BLOCK", "block 12 64 10 IRON_PLATE");
		at("12.5 64 10.5");
		at("13.5 64 10.5");
		// The first right-click counts a fail, charges 5 and moves A to the checkpoint. A then
		// walks back to 13.5, and the second right-click falls inside the two seconds and is
		// ignored, so A stays at 13.5 with one fail. Food stays at 20 because hunger is held back
		// in the round.
		assertHas(run("hunger A", "rightclick A", "move A 13.5 64 10.5", "rightclick A", "show A"), "location world 13.5 64.0 10.5", "food 20", "A 1 1 16", "balance -5.0");
		// Forty ticks later the item works again: A lands on the checkpoint at 12.5 with two fails
		// and a balance of -10.0.
		assertHas(run("tick 40", "rightclick A", "show A"), "location world 12.5 64.0 10.5", "A 2 1 16", "balance -10.0");
	}
}

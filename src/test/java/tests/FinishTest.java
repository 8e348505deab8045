/*
 * Checks the end of a round. Reaching the diamond block at (11,63,10) during the round names the
 * winner and builder, plays sounds, pays the win reward and records wins. After the countdown,
 * everyone goes to the lobby and then to the fallback server, and the server stops or, with
 * Shutdown false, reloads.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class FinishTest extends Harness {

	String ready(String cfg) throws Exception {
		file("config.yml", "Timer to Start: 1\nWarmupPhase: false\nEConomy-System: true\n" + cfg);
		arena();
		start(true);
		return run("join A", "join B", "block 11 63 10 DIAMOND_BLOCK");
	}

	/**
	 * Two moves onto the same block, the second only 0.1 further in z, so the finish check sees A
	 * arrive there.
	 */
	String finish() {
		return run("move A 11.5 64 10.5", "move A 11.5 64 10.6");
	}

	@Test
	void finishBlockEndsTheRoundAndTheServer() throws Exception {
		ready("");
		run("tick 21", "block 12 63 10 GOLD_BLOCK", "block 12 64 10 IRON_PLATE", "move A 12.5 64 10.5", "move A 12.5 64 10.5");
		assertHas(finish(), "[broadcast] §6Winner: §4§lA", "[broadcast] §6Builder of the Map: §4§lBob",
				"[command] playsound random.levelup A 11.5 64.0 10.5", "[command] playsound mob.bat.death B 20.5 64.0 10.5",
				"[to A] §7[§3SuperJump§7] §2You got §610.0 §2money. §2New Balance: §611.0");
		assertEquals(1, stat("A", "WINS"));
		assertEquals(0, stat("B", "WINS"));
		// Sixty ticks later both players are on the lobby point with level and inventory cleared,
		// and the checkpoint plate A took is back in place.
		assertHas(run("tick 60", "show A", "show B"), "[broadcast] §7[§3SuperJump§7] §cServer is restarting in 10 Seconds.",
				"[show A] location world 0.5 64.0 0.5 yaw 90.0", "[show A] level 0", "[show A] inventory (hand 0): empty", "[show B] location world 0.5 64.0 0.5 yaw 90.0");
		assertEquals(Material.IRON_PLATE, server.getWorld("world").getBlockAt(12, 64, 10).getType());
		String out = run("tick 340", "show A");
		// Over 340 ticks the restart countdown runs down to 1 and "now" without sending anyone
		// away, and 81 more ticks send both players to lobby and stop the server.
		assertHas(out, "restarting in 5 Seconds.", "restarting in 1 Seconds.", "[broadcast] §7[§3SuperJump§7] §cServer restarting now!", "[show A] level 0");
		assertLacks(out, "Connect lobby");
		assertHas(run("tick 81"), "[plugin message A BungeeCord] Connect lobby", "[plugin message B BungeeCord] Connect lobby", "[server] Stopping the server");
		assertFalse(server.isRunning());
	}

	@Test
	void finishBlockCountsOnlyInTheRoundAndWithoutShutdownTheServerReloads() throws Exception {
		ready("Shutdown: false\n");
		run("move A 11.5 64 10.5");
		// Before the round begins at tick 21 the finish block names no winner.
		assertLacks(finish(), "Winner");
		run("tick 21");
		assertHas(finish(), "Winner: §4§lA");
		assertHas(run("tick 421"), "[plugin message A BungeeCord] Connect lobby", "[server] Reloading", "[kick A] §cServer is reloading!", "[kick B] §cServer is reloading!");
	}
}

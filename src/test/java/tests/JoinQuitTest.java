/*
 * Checks how the plug-in handles joins and leaves around a two-seat game. A third player is
 * kicked, a latecomer in a running round only watches, an op takes a seat during the countdown,
 * and a leaver either stops the countdown or cancels the round. Each test calls begin, which
 * writes a 2-second countdown and a 30-second limit, builds the arena and starts the server. It
 * then feeds console actions to run and checks the printed lines.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JoinQuitTest extends Harness {
	/**
	 * Prefix of each broadcast line carrying the plug-in's tag, as the server prints it.
	 */
	static final String B = "[broadcast] §7[§3SuperJump§7] ";

	void begin(String config) throws Exception {
		// Each test's own keys are appended after the shared ones, so one test can turn on joining
		// in a round, the economy, and so on.
		file("config.yml", "Timer to Start: 2\nWarmupPhase: false\nMax Time (In Seconds): 30\n" + config);
		arena();
		start(true);
	}

	@Test
	void aThirdPlayerIsTurnedAwayWithNoSpaceUnannounced() throws Exception {
		begin("");
		// 21 ticks is one second and one tick, enough for the countdown to go from 2 to 1. The
		// kicked third player must leave no join, count or leave line behind.
		String out = run("join Ann", "join Ben", "join Cat", "tick 21");
		assertHas(out, "[kick Cat] §cNo Space!", B + "§6The Game will start in §b1");
		assertLacks(out, "Cat joined", "Cat §7has", "Cat left");
		// 20 more ticks reach the countdown's end. Cat's kick must not have taken the count below
		// two, so no "Not enough" message may appear.
		out = run("tick 20");
		assertHas(out, B + "§6The Game will start §bnow§6!");
		assertLacks(out, "Not enough");
	}

	@Test
	void inARoundANewcomerWatchesAndMayLeaveWithoutEndingIt() throws Exception {
		begin("IfIngameAllowJoin: true\n");
		// Dan joins after 41 ticks, once the round runs, and stands at a spawn in ADVENTURE mode.
		// Ann's level of 28, about two seconds into the 30-second round, follows the time left.
		// Dan's quit must neither cancel nor restart anything.
		String out = run("join Ann", "join Ben", "tick 41", "join Dan", "tick 20", "show Dan", "quit Dan", "tick 21", "show Ann");
		assertHas(out, "[show Dan] location world 10.5 64.0 10.5", "[show Dan] level 30 health 20.0 food 20 mode ADVENTURE", "[show Ann] level 28");
		assertLacks(out, "[kick Dan]", "Dan joined", "Dan §7has", "Dan left", "cancelled", "restarting");
	}

	@Test
	void inTheCountdownAPremiumPlayerTakesTheSeatOfAnother() throws Exception {
		begin("IfIngameAllowJoin: true\nIfCountdownAllowJoin: true\n");
		// Vip joins as op while the countdown runs. Ann, who holds the first seat, is kicked so
		// that the count stays 2/2.
		String out = run("join Ann", "join Ben", "join Cat", "tick 21", "join Vip op");
		assertHas(out, "[kick Cat] §cNo Space!", "[kick Ann]", B + "§6§lVip §7has joined the Game! [§52§7/§52§7]");
		out = run("tick 41", "show Vip");
		assertHas(out, B + "§6The Game will start §bnow§6!", "[show Vip] location world 20.5 64.0 10.5");
	}

	@Test
	void leavingInTheCountdownStopsAndResetsIt() throws Exception {
		begin("");
		String out = run("join Ann");
		// Counted with one player online, before a countdown exists, so that the later equality
		// shows Ben's leave cancelled the countdown's task.
		int tasks = tasks();
		out += run("join Ben", "tick 1", "kick Ben bye", "tick 60", "show Ann");
		assertHas(out, "[kick Ben] bye", B + "§6§lBen §7has left the Game! [§51§7/§52§7]", "[show Ann] level 0");
		assertLacks(out, "start in §b1");
		assertEquals(tasks, tasks());
		// A new second player must start the countdown again from 2 rather than resume it.
		assertHas(run("join Cat", "tick 1"), "start in §b2");
	}

	@Test
	void leavingARunningRoundCancelsItAndRestartsTheServer() throws Exception {
		begin("EConomy-System: true\n");
		// With the economy on, the leaver loses 10.0 and the remaining player gets it. Ann goes
		// back to the lobby spawn at 0.5, 64, 0.5.
		String out = run("join Ann", "join Ben", "tick 45", "quit Ben", "show Ann");
		assertHas(out, "[to Ben] §7[§3SuperJump§7] §2You lost §610.0", "[to Ann] §7[§3SuperJump§7] §2You got §610.0",
				B + "§4Superjump was cancelled because §6Ben §4left the game!", B + "§cServer is restarting in 10 Seconds.",
				"[show Ann] location world 0.5 64.0 0.5", "[show Ann] level 0");
		// The restart countdown counts down through 5 and 1 seconds before restarting.
		out = run("tick 241", "show Ann");
		assertHas(out, "in 5 Seconds.", "in 1 Seconds.", B + "§cServer restarting now!", "[show Ann] level 0");
		// The transfer to the lobby over the BungeeCord channel and the stop follow, with no
		// normal round-end message.
		out += run("tick 59");
		assertHas(out, "[plugin message Ann BungeeCord] Connect lobby", "[server] Stopping the server");
		assertLacks(out, "Round is over");
	}
}

/*
 * Follows full rounds on the default arena with two players. A round runs through the countdown,
 * an optional warm-up, a timed round and the transfer of each player to the lobby server, then the
 * server stops or reloads. A count other than two at the countdown's end triggers the restart
 * countdown instead. begin writes a 2-second countdown and ShellCommandsOnBegin [say hi], which
 * each player runs once the round really begins.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RoundTest extends Harness {
	static final String B = "[broadcast] §7[§3SuperJump§7] ";

	void begin(String config) throws Exception {
		file("config.yml", "Timer to Start: 2\nShellCommandsOnBegin: [say hi]\n" + config);
		arena();
		start();
	}

	@Test
	void aRoundRunsFromTwoJoinsThroughWarmupAndTimerToTransferAndShutdown() throws Exception {
		begin("Max Time (In Seconds): 3\n");
		// 41 ticks end the countdown. During the warm-up Ann's move to x 11 is put back to her
		// spawn at 10.5.
		String out = run("join Ann", "join Ben", "tick 41", "move Ann 11 64 10", "show Ann", "show Ben");
		assertHas(out, B + "§6§lBen §7has joined the Game! [§52§7/§52§7]", B + "§6The Game will start in §b2 §6seconds !",
				B + "§6The Game will start in §b1", B + "§2SuperJump started! Teleporting! Starting Warmup...",
				"[show Ann] location world 10.5 64.0 10.5", "[show Ben] location world 20.5 64.0 10.5");
		// GO!!! and the begin commands wait for the warm-up's end.
		assertLacks(out, "GO!!!", "say hi");
		// 61 more ticks run the warm-up count from 3 to 0. After that Ann may move freely, and
		// each player has one game recorded.
		out = run("tick 61", "move Ann 11 64 10", "show Ann");
		assertHas(out, B + "§b3§6...", B + "§b0§6...", B + "§6GO!!!", "[command Ann] say hi", "[command Ben] say hi",
				"[show Ann] location world 11.0 64.0 10.0");
		assertEquals(1, stat("Ann", "GAMES"));
		assertEquals(1, stat("Ben", "GAMES"));
		// Max Time 3 gives the end count 3, 2, 1 and then the round end, which returns Ann to the
		// lobby spawn without a transfer yet.
		out = run("tick 62", "show Ann");
		assertHas(out, B + "§6The Round is over in: §b3 §6Seconds", "§b1 §6Seconds", B + "§cThe Round is over!",
				"[show Ann] location world 0.5 64.0 0.5");
		assertLacks(out, "Connect");
		// 60 ticks later both players are sent to the lobby over BungeeCord and the server stops.
		out = run("tick 60");
		assertHas(out, "[plugin message Ann BungeeCord] Connect lobby", "[plugin message Ben BungeeCord] Connect lobby", "[server] Stopping the server");
		assertFalse(server.isRunning());
	}

	@Test
	void withoutWarmupTheRoundStartsAtOnceAndWithoutShutdownItsEndReloads() throws Exception {
		begin("WarmupPhase: false\nShutdown: false\nMax Time (In Seconds): 1\n");
		// Without warm-up the round begins as the countdown ends, so Ann's move to x 11 stands at
		// once.
		String out = run("join Ann", "join Ben", "tick 41", "move Ann 11 64 10", "show Ann");
		assertHas(out, B + "§6The Game will start §bnow§6!", "[command Ben] say hi", "[show Ann] location world 11.0 64.0 10.0");
		assertLacks(out, "Warmup");
		assertEquals(1, stat("Ben", "GAMES"));
		// With Shutdown false the round end reloads the server, kicks the players with the reload
		// message and keeps it running.
		out = run("tick 83");
		assertHas(out, B + "§cThe Round is over!", "[plugin message Ann BungeeCord] Connect lobby", "[server] Reloading",
				"[kick Ann] §cServer is reloading!", "[kick Ben] §cServer is reloading!");
		assertTrue(server.isRunning());
	}

	@Test
	void anotherCountThanTwoOnlineAtTheCountdownsEndStartsTheRestartCountdown() throws Exception {
		begin("Shutdown: false\n");
		// Cat joins after 30 ticks and is still online when the countdown ends at tick 41, so the
		// count is three.
		String out = run("join Ann", "join Ben", "tick 30", "join Cat", "tick 11", "show Ann");
		assertHas(out, B + "§cNot enough Players", B + "§cServer is restarting in 10 Seconds.", "[show Ann] location world 0.5 64.0 0.5");
		out = run("tick 241", "show Ann");
		assertHas(out, "[kick Cat] §cNo Space!", "in 5 Seconds.", "in 1 Seconds.", B + "§cServer restarting now!", "[show Ann] level 0");
		// 24 more ticks bring the transfer and the reload; neither the warm-up nor the begin
		// commands ever ran.
		out += run("tick 24");
		assertHas(out, "[plugin message Ann BungeeCord] Connect lobby", "[server] Reloading", "[kick Ann] §cServer is reloading!");
		assertLacks(out, "Warmup", "say hi");
	}
}

/*
 * Plays whole map-vote rounds. Admin builds two arenas through commands, and players pick one from
 * a Map-Vote menu opened by right-clicking a diamond. The lobby sidebar tallies the votes, and
 * when the vote phase ends the winner's spawns and settings are used for the round. Each test
 * starts with arenas, which writes the config and scoreboard files, builds the arenas and returns
 * all output, including that of any extra lines passed in.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MapVoteRoundTest extends Harness {
	/**
	 * Plug-in tag without a target; callers put "[to X] " or "[broadcast] " in front.
	 */
	static final String P = "§7[§3SuperJump§7] ";

	/** Arenas Forest (arena1) and Desert (arena2, spawns at 30,70,30 and 40,70,30) made through the commands by Admin, who stays online unless the lines say otherwise. */
	String arenas(String config, String... admin) throws Exception {
		// With a 3-second countdown and the vote ending at 1, the vote closes after 40 ticks and
		// players are placed after 60. Warm-up is off, so the round begins right then.
		file("config.yml", config + "VelteVelSystem: true\nFinish: true\nBlockCommands: false\nTimer to Start: 3\nEndVotePhaseAtTime: 1\nWarmupPhase: false\n");
		file("scoreboard.yml", "LobbyScoreboardEnabled: true\n");
		arena();
		start();
		String out = run("join Admin op", "cmd Admin mvo createarena Forest", "cmd Admin mvo createarena Desert", "move Admin 30 70 30",
				"cmd Admin sj setpos1 arena2", "move Admin 40 70 30", "cmd Admin sj setpos2 arena2");
		// The extra lines run after setup, so a test can edit arenas or make Admin quit before
		// anyone else joins.
		return out + run(admin);
	}

	@Test
	void playersVoteInTheLobbyAndAreSentToTheWinnersSpawns() throws Exception {
		// maxtime 2 keeps the round short, the renamed Dunes is the name in the win message, and
		// PlayerCanGetDamage true lets damage through.
		arenas("", "cmd Admin mvo editarena arena2 maxtime 2", "cmd Admin mvo editarena arena2 name Dunes", "cmd Admin mvo editarena arena2 PlayerCanGetDamage true", "quit Admin");
		// Ben's vote is taken back when he quits, so Ann's board shows NoVote on top again.
		assertHas(run("join Ann", "join Ben", "rightclick Ben", "click Ben 0", "quit Ben", "show Ann"), "[show Ann]   §cNoVote 16");
		// The menu lists Desert in slot 0 and Forest in slot 1. Ann votes Desert, her second vote
		// is refused, and Ben's Desert vote makes the count 2.
		String out = run("join Ben", "rightclick Ann", "show Ann", "click Ann 0", "rightclick Ann", "click Ann 1",
				"rightclick Ben", "click Ben 0", "rightclick Ann", "show Ben");
		assertHas(out, "[show Ann] inventory (hand 0): 0=DIAMOND \"§6Map-Vote\"", "[show Ann] open \"§6Map-Vote\": 0=EMPTY_MAP \"Desert\", 1=EMPTY_MAP \"Forest\"",
				"[show Ann] sidebar §6Lobby", "[show Ann]   §cNoVote 16", "[to Ann] " + P + "§2You voted for the Map: §eDesert",
				"[to Ann] " + P + "§cYou already voted!", "[to Ben] " + P + "§2You voted for the Map: §eDesert",
				"[show Ben] sidebar §6Lobby", "[show Ben]   Desert 16", "[show Ben]   §9Votes: 2 15");
		// Forest gets no vote, so it must appear neither on the board at score 13 nor in any vote
		// message.
		assertLacks(out, "Forest 13", "§eForest");
		// After 41 ticks the vote phase ends, the diamond is taken away and no menu stays open.
		out = run("tick 41", "show Ann");
		assertHas(out, "[broadcast] " + P + "§cVote Phase Ended!", "[broadcast] " + P + "§2The Arena §eDunes §2won the voting!",
				"[show Ann] inventory (hand 0): empty");
		assertLacks(out, "[show Ann] open");
		out = run("tick 20", "damage Ann", "show Ann", "show Ben");
		// The arena's damage setting lets one hit take Ann's health from 20 to 19. Ben gets Dunes'
		// second spawn.
		assertHas(out, "[show Ann] location world 30.0 70.0 30.0", "health 19.0", "[show Ben] location world 40.0 70.0 30.0");
		assertHas(run("tick 60"), "[broadcast] " + P + "§cThe Round is over!");
	}

	@Test
	void withoutArenasNoOneJoinsAndTheVoteItemStaysAndALeaversVoteIsTakenBack() throws Exception {
		// Admin joined before any arena existed, so he is told there are none and is never
		// announced as a player.
		String out = arenas("", "quit Admin");
		assertHas(out, "[to Admin] " + P + "§cNo Arenas created!", "[to Admin] " + P + "§ePos2 §2was set for §earena2");
		assertLacks(out, "Admin §7has joined");
		// Ann's drop is refused and her diamond stays. Ann votes Desert and Ben votes Forest.
		// After Ann quits, her vote is gone and Ben's board shows NoVote on top.
		out = run("join Ann", "join Ben", "drop Ann", "rightclick Ann", "click Ann 0", "rightclick Ben", "click Ben 1", "show Ann", "quit Ann", "show Ben");
		assertHas(out, "[show Ann] inventory (hand 0): 0=DIAMOND", "[show Ann]   Desert 16", "[show Ann]   Forest 13",
				"[show Ben]   §cNoVote 16", "[show Ben]   Forest 13", "[show Ben] inventory (hand 0): empty");
	}

	@Test
	void aPremiumPlayerTakesTheSeatOfAVoterAndTheVoteBeginsAnew() throws Exception {
		// config.yml allows damage, yet the arena keeps its default PlayerCanGetDamage false, and
		// the test expects Vip's health to stay at 20.0.
		arenas("IfIngameAllowJoin: true\nIfCountdownAllowJoin: true\nPlayerCanGetDamage: true\n", "quit Admin");
		// Ann, who voted Forest, is kicked for Vip, so only Ben's Desert vote counts. Vip gets a
		// diamond and lands on Desert's second spawn.
		String out = run("join Ann", "join Ben", "rightclick Ann", "click Ann 1", "join Vip op", "show Vip", "rightclick Ben", "click Ben 0", "tick 61", "show Vip");
		assertHas(out, "[kick Ann]", "[broadcast] " + P + "§6§lVip §7has joined the Game! [§52§7/§52§7]", "[show Vip] inventory (hand 0): 0=DIAMOND",
				"§2The Arena §eDesert §2won the voting!", "[show Vip] location world 40.0 70.0 30.0");
		assertHas(run("damage Vip", "show Vip"), "health 20.0");
	}

	@Test
	void theBoardCountsEveryVoteAndAThirdOnlineMeansARestart() throws Exception {
		arenas("");
		run("join Ann");
		// Admin does not count as a player, so only Ann is seated at this point and no countdown
		// task exists yet.
		int tasks = tasks();
		String out = run("join Ben", "rightclick Admin", "click Admin 0", "rightclick Ann", "click Ann 1", "rightclick Ben", "click Ben 0", "show Ann");
		// Desert has two votes and Forest one; each map's line is followed by its vote count.
		assertHas(out, "[show Ann]   Desert 16", "[show Ann]   §9Votes: 2 15", "[show Ann]   Forest 13", "[show Ann]   §9Votes: 1  12");
		// Ann's vote after rejoining lifts Desert to 3, and NoVote is listed with no votes.
		assertHas(run("quit Ann", "join Ann", "rightclick Ann", "click Ann 0", "show Ann"), "[show Ann]   §9Votes: 3 15", "[show Ann]   §cNoVote  13");
		// Ben's quit takes his Desert vote back, leaving 2, and with him the countdown's task goes
		// too.
		assertHas(run("quit Ben", "show Ann"), "[show Ann]   Desert 16", "[show Ann]   §9Votes: 2 15");
		assertEquals(tasks, tasks());
		// At the countdown's end three players are online, Admin included. The plug-in reports not
		// enough players and restarts.
		out = run("join Ben", "tick 302", "show Ann");
		assertHas(out, "[broadcast] " + P + "§cNot enough Players", "[broadcast] " + P + "§cServer restarting now!", "[show Ann] level 0");
	}
}

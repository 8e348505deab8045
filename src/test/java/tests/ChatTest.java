/*
 * Checks the chat rules driven by chat.yml and deniedWords: the design prefix, blocking or
 * replacing a denied word, switching chat or its design off, and the cooldown. chat() writes
 * chat.yml before the start, so each case begins from its own settings.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChatTest extends Harness {

	String chat(String yml, String... lines) throws Exception {
		file("chat.yml", yml);
		start();
		run("join A");
		return run(lines);
	}

	@Test
	void chatShowsTheDesignAndBlocksADeniedWord() throws Exception {
		String out = chat("", "chat A hello", "chat A 100% %s", "chat A dummkopf");
		// "100% %s" must come out literally, so the player's text is never used as a format
		// pattern.
		assertHas(out, "[chat] §aA§7 | §2>> §7hello\n", "[chat] §aA§7 | §2>> §7100% %s\n", "[to A] §7[§3SuperJump§7] §cDon't write such words!");
		assertLacks(out, ">> §7dummkopf");
	}

	@Test
	void deniedWordIsReplacedWhenAsked() throws Exception {
		file("deniedWords", "WordsDenied:\n- Dummkopf\n- dumme kuh\n");
		// Matching ignores case and the space in "dumme kuh", so DummeKuh is caught too. With
		// ReplaceWord on, the line shows as * instead of being blocked.
		String out = chat("ReplaceWord: true\n", "chat A DUMMKOPF", "chat A DummeKuh");
		assertHas(out, "[chat] §aA§7 | §2>> §7*\n");
		assertLacks(out, "Dumm");
	}

	@Test
	void chatOffSendsNothingAndDesignOffKeepsTheHostFormat() throws Exception {
		assertEquals("", chat("EnableChat: false\n", "chat A hello"));
		run("stop");
		assertHas(chat("EnableChatDesign: false\n", "chat A hello"), "[chat] <A> hello\n");
	}

	@Test
	void cooldownHoldsTheNextLineUntilItEnds() throws Exception {
		// A one-second cooldown holds "two" and "three" through tick 19, with the wait message,
		// and one more tick lets "four" through.
		String out = chat("CooldownEnabled: true\nCooldown: 1\n", "chat A one", "chat A two", "tick 19", "chat A three");
		assertHas(out, ">> §7one", "[to A] §7[§3SuperJump§7] §cPlease wait before write again!");
		assertLacks(out, "two", "three");
		assertHas(run("tick 1", "chat A four"), ">> §7four");
	}
}

package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.junit.jupiter.api.Test;

class EnableTest extends Harness {

	@Test
	void firstStartWritesTheFilesConnectsAndChecksForAnUpdate() throws Exception {
		String out = start();
		for (String f : new String[] {"config.yml", "MOTDs.yml", "allowedcommands.yml", "Sounds.yml", "mysql.yml", "Items.yml", "chat.yml", "deniedWords", "messages.yml"})
			assertTrue(new File("plugins/SuperJump", f).exists(), f);
		assertFalse(new File("plugins/SuperJump/scoreboard.yml").exists());
		assertHas(out, "§9[MySQL] §2Connected!", "§4No Data's", "§aNewest Version! §7[§e1.0§7]");
		assertEquals(-1, stat("Nobody", "WINS"));
		assertEquals("lobby", yml("config.yml").getString("Fallbackserver"));
	}
}

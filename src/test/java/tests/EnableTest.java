/*
 * Checks what enabling writes and prints: the default files, the MySQL connection and jnr table,
 * the update check, the Vault check and Vault.yml, the repair of conflicting sound flags, and the
 * map-vote item file. restart() stops the running server and starts a new one on the same folder,
 * so a file changed in between is what the next enable sees.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class EnableTest extends Harness {

	@Test
	void firstStartWritesTheFilesConnectsAndChecksForAnUpdate() throws Exception {
		String out = start();
		// The first start writes these nine files, while VelteVelItem.yml appears only with
		// VelteVelSystem on.
		for (String f : new String[] {"config.yml", "MOTDs.yml", "allowedcommands.yml", "Sounds.yml", "mysql.yml", "Items.yml", "chat.yml", "deniedWords", "messages.yml"})
			assertTrue(new File("plugins/SuperJump", f).exists(), f);
		assertFalse(new File("plugins/SuperJump/VelteVelItem.yml").exists());
		// The reported 1.0 is the version the setup writes into update-api.properties before every
		// test.
		assertHas(out, "§9[MySQL] §2Connected!", "§4No Data's", "§aNewest Version! §7[§e1.0§7]");
		assertLacks(out, "Checking Vault");
		// -1 means the jnr table exists but holds no row, unlike the SQLException thrown when
		// MySQL is off and no table is made.
		assertEquals(-1, stat("Nobody", "WINS"));
		assertEquals("lobby", yml("config.yml").getString("Fallbackserver"));
		assertLacks(run("stop"), "newer version", "[error]");
	}

	/**
	 * Loads the whole file, changes one key and saves it all back, so the keys the plugin wrote
	 * stay as they were.
	 */
	static void set(String f, String key, Object value) throws Exception {
		YamlConfiguration y = yml(f);
		y.set(key, value);
		y.save(new File("plugins/SuperJump", f));
	}

	String restart(boolean vault) {
		run("stop");
		return start(vault);
	}

	@Test
	void economyOnChecksForVaultAndWritesVaultYmlOnce() throws Exception {
		file("config.yml", "EConomy-System: true\n");
		// With Vault present, Vault.yml is created once with AddMoneyPerWin 10.0, and a value
		// changed to 5.0 survives the restart. Without Vault the money system switches off and no
		// error is logged.
		assertHas(start(true), "§eChecking Vault...", "§aVault was found! Bridge created!", "§2Money-System was found!", "§eCreating Vault.yml...", "§eCreated!");
		assertEquals(10.0, yml("Vault.yml").getDouble("AddMoneyPerWin"));
		set("Vault.yml", "AddMoneyPerWin", 5.0);
		String out = restart(true);
		assertHas(out, "§2Money-System was found!");
		assertLacks(out, "Creating Vault.yml");
		assertEquals(5.0, yml("Vault.yml").getDouble("AddMoneyPerWin"));
		out = restart(false);
		assertHas(out, "§eChecking Vault...", "§c§lVault not found! Money-System deactivated!");
		assertLacks(out, "Vault was found", "[error]");
	}

	@Test
	void updateCheckReportsANewerVersionAndAFailedCheck() throws Exception {
		// A newer version in update-api.properties prints the download hint. An empty file counts
		// as a failed check and prints neither version line, not even on stop.
		Files.writeString(Path.of("update-api.properties"), "15457=1.1\n");
		assertHas(start(), "§cI found a newer version: 1.1!", "§cDownload it here:");
		Files.writeString(Path.of("update-api.properties"), "");
		String out = restart(false);
		assertHas(out, "§cFailed to check for a update on spigot.");
		assertLacks(out + run("stop"), "Newest Version!", "newer version");
	}

	@Test
	void soundsWithBothFinishModesOnAreRepairedOnlyWhileTheFinishSoundIsOn() throws Exception {
		// Both finish modes on are left alone while SendPlayerFinishSound is false. Once it is
		// true, the next start sets sendFinishSoundToAll to false and keeps
		// sendOtherSoundToLooser.
		file("Sounds.yml", "SendPlayerFinishSound: false\nsendFinishSoundToAll: true\nsendOtherSoundToLooser: true\n");
		assertLacks(start(), "Fixed!");
		assertTrue(yml("Sounds.yml").getBoolean("sendFinishSoundToAll"));
		set("Sounds.yml", "SendPlayerFinishSound", true);
		assertHas(restart(false), "sendFinishSoundToAll and sendOtherSoundToLooser are both true!", "§aFixed! Continue Loading...");
		YamlConfiguration s = yml("Sounds.yml");
		assertFalse(s.getBoolean("sendFinishSoundToAll"));
		assertTrue(s.getBoolean("sendOtherSoundToLooser"));
	}

	@Test
	void scoreboardYmlIsWrittenAtTheFirstStart() {
		start();
		YamlConfiguration s = yml("scoreboard.yml");
		assertEquals("Fails", s.getString("Design"));
		// The default Stats design holds eight lines under the two-dot key.
		assertEquals(8, s.getStringList("ScoreboardDesigns...Stats").size());
	}

	@Test
	void mapVoteModeWritesVelteVelItemYml() throws Exception {
		file("config.yml", "VelteVelSystem: true\n");
		// Map-vote mode skips the data check and writes VelteVelItem.yml with item 264 and the
		// Map-Vote inventory name.
		assertLacks(start(), "Checking Data's", "[error]");
		YamlConfiguration v = yml("VelteVelItem.yml");
		assertEquals(264, v.getInt("Item"));
		assertEquals("&6Map-Vote", v.getString("InventoryName"));
	}

	@Test
	void mysqlOffOrUnreachableLeavesTheTableAloneAndStopsCleanly() throws Exception {
		// With Enabled false no table is made, so stat throws. With port 1 both the connect and
		// the table update fail, and in both cases stopping logs no error.
		file("mysql.yml", "Enabled: false\n");
		String out = start();
		assertHas(out, "§9[MySQL] §4MySQL Stats was disabled! Reason:");
		assertLacks(out, "Connecting...");
		assertThrows(SQLException.class, () -> stat("Nobody", "WINS"));
		assertLacks(run("stop"), "[error]");
		set("mysql.yml", "Enabled", true);
		set("mysql.yml", "Port", "1");
		assertHas(start(), "§9[MySQL] §4Connection failed", "§9[MySQL] §4Update failed");
		assertLacks(run("stop"), "[error]");
	}
}

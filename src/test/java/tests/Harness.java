package tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ConsoleServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Runs the plug-in in the host's stand-in, as the console does; the working directory is target/test-run. */
abstract class Harness {
	static final File PLUGIN = new File("../classes");
	static final String DB = "jdbc:mysql://127.0.0.1:3306/SuperJump";
	ConsoleServer server;
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private int seen;

	@BeforeEach
	void cleanRunFolder() throws Exception {
		if (Files.exists(Path.of("plugins"))) {
			try (Stream<Path> s = Files.walk(Path.of("plugins"))) {
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.writeString(Path.of("update-api.properties"), "15457=1.0\n");
		try (Connection c = DriverManager.getConnection(DB, "root", "")) {
			c.createStatement().executeUpdate("DROP TABLE IF EXISTS jnr");
		}
	}

	@AfterEach
	void stopServer() {
		if (server != null && server.isRunning()) server.run("stop");
	}

	/** Writes plugins/SuperJump/NAME before the start; the plug-in adds its defaults to it. */
	static void file(String name, String yaml) throws IOException {
		Path p = Path.of("plugins/SuperJump", name);
		Files.createDirectories(p.getParent());
		Files.writeString(p, yaml);
	}

	static YamlConfiguration yml(String name) {
		return YamlConfiguration.loadConfiguration(new File("plugins/SuperJump", name));
	}

	/** An arena in single-arena mode: spawns at (10,64,10) and (20,64,10), lobby at (0,64,0) facing yaw 90. */
	static void arena() throws IOException {
		file("arena.yml", "Pos1:\n  '': {world: world, x: 10.5, y: 64.0, z: 10.5, yaw: 0.0, pitch: 0.0}\n"
				+ "Pos2:\n  '': {world: world, x: 20.5, y: 64.0, z: 10.5, yaw: 0.0, pitch: 0.0}\n"
				+ "Lobby:\n  '': {world: world, x: 0.5, y: 64.0, z: 0.5, yaw: 90.0, pitch: 0.0}\n"
				+ "Arena Builder: Bob\n");
	}

	/** Starts the server with the plug-in's classes and, if asked, the Vault stand-in; returns what enabling printed. */
	String start(boolean vault) {
		server = new ConsoleServer(new File("."), new PrintStream(buf, true, StandardCharsets.UTF_8));
		server.start(vault, List.of(PLUGIN));
		return output();
	}

	String start() {
		return start(false);
	}

	/** Runs console lines; returns what they printed. */
	String run(String... lines) {
		for (String l : lines) server.run(l);
		return output();
	}

	private String output() {
		String all = buf.toString(StandardCharsets.UTF_8);
		String s = all.substring(seen);
		seen = all.length();
		return s;
	}

	/** How many tasks the host's scheduler holds. */
	int tasks() throws Exception {
		Field f = server.getScheduler().getClass().getDeclaredField("tasks");
		f.setAccessible(true);
		return ((Map<?, ?>) f.get(server.getScheduler())).size();
	}

	static void assertHas(String out, String... parts) {
		for (String p : parts) assertTrue(out.contains(p), () -> "missing «" + p + "» in:\n" + out);
	}

	static void assertLacks(String out, String... parts) {
		for (String p : parts) assertTrue(!out.contains(p), () -> "unexpected «" + p + "» in:\n" + out);
	}

	/** One stat of a player from the jnr table (-1 without a row); the stand-in's UUIDs are offline-mode ones. */
	static int stat(String player, String column) throws SQLException {
		String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8)).toString();
		try (Connection c = DriverManager.getConnection(DB, "root", "");
				PreparedStatement st = c.prepareStatement("SELECT " + column + " FROM jnr WHERE UUID = ?")) {
			st.setString(1, uuid);
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getInt(1) : -1;
		}
	}
}

// Stand-in for the game server: one world, the plug-ins of plugins/, and a console whose lines are the players' and the admin's actions.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.ScoreboardManager;

public class ConsoleServer implements Server {
	final PrintStream out;
	final MemoryEconomy economy = new MemoryEconomy();
	private final File pluginsFolder;
	private final World world = new World("world");
	private final Map<String, HostPlayer> online = new LinkedHashMap<>();
	private final PluginManager plugins = new PluginManager(this::error);
	private final BukkitScheduler scheduler = new BukkitScheduler(this::error);
	private final ServicesManager services = new ServicesManager();
	private final Messenger messenger = new Messenger();
	private final ScoreboardManager scoreboards = new ScoreboardManager();
	private final CommandSender console = new CommandSender() {
		@Override
		public String getName() { return "CONSOLE"; }

		@Override
		public void sendMessage(String message) { out.println("[to console] " + message); }

		@Override
		public boolean hasPermission(String node) { return true; }
	};
	private boolean vault, running = true, stopping;
	private List<File> sources = List.of();
	private int busy;

	public ConsoleServer(File runDir, PrintStream out) {
		this.out = out;
		pluginsFolder = new File(runDir, "plugins");
		HandlerList.unregisterAll();
		Bukkit.setServer(this);
		UpdateApi.start(runDir);
	}

	public static void main(String[] args) throws IOException {
		ConsoleServer server = new ConsoleServer(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		server.start(!Arrays.asList(args).contains("--no-vault"), jars == null ? List.of() : Arrays.stream(jars).sorted().toList());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; server.isRunning() && (line = in.readLine()) != null;) server.run(line);
		server.run("stop");
		System.exit(0);
	}

	// Loads the built-in Vault first if asked, then each plug-in (a jar or a classes folder), then enables them in that order.
	public void start(boolean vault, List<File> plugins) {
		this.vault = vault;
		sources = List.copyOf(plugins);
		busy(this::loadPlugins);
	}

	// One console line; false once the server has ended.
	public boolean run(String line) {
		if (running) busy(() -> {
			try {
				act(line.trim());
			} catch (IllegalArgumentException e) {
				out.println("[server] " + e.getMessage());
			} catch (Throwable e) {
				error("Could not run '" + line + "'", e);
			}
		});
		return running;
	}

	public boolean isRunning() { return running; }

	private void act(String line) {
		if (line.isEmpty() || line.startsWith("#")) return;
		String[] w = line.split("\\s+");
		switch (w[0]) {
			case "join" -> join(word(w, 1), w.length > 2 && w[2].equals("op"));
			case "perm" -> player(w).permissions.add(word(w, 2));
			case "quit" -> {
				HostPlayer p = player(w);
				quit(p, "§e" + p.getName() + " left the game.");
			}
			case "kick" -> player(w).kickPlayer(w.length > 2 ? text(line, 2) : "Kicked by an operator.");
			case "move" -> move(player(w), number(w, 2), number(w, 3), number(w, 4));
			case "block" -> block(w, 1).setType(material(word(w, 4)));
			case "chat" -> chat(player(w), text(line, 2));
			case "cmd" -> command(player(w), text(line, 2));
			case "console" -> dispatchCommand(console, text(line, 1));
			case "hold" -> player(w).getInventory().setHeldItemSlot(slot(w, 9));
			case "rightclick" -> call(new PlayerInteractEvent(player(w), Action.RIGHT_CLICK_AIR));
			case "click" -> click(player(w), w);
			case "drop" -> drop(player(w));
			case "break" -> breakBlock(player(w), block(w, 2));
			case "place" -> place(player(w), block(w, 2), material(word(w, 5)));
			case "damage" -> damage(player(w));
			case "hunger" -> hunger(player(w));
			case "ping" -> ping();
			case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
			case "show" -> show(player(w));
			case "stop" -> shutdown();
			default -> throw new IllegalArgumentException("unknown action '" + w[0] + "'; actions: join perm quit kick move block chat cmd console hold rightclick click drop break place damage hunger ping tick show stop");
		}
	}

	private void join(String name, boolean op) {
		if (online.containsKey(name.toLowerCase())) throw new IllegalArgumentException(name + " is already online");
		HostPlayer p = new HostPlayer(this, name, op, world.getSpawnLocation());
		online.put(name.toLowerCase(), p);
		PlayerJoinEvent e = call(new PlayerJoinEvent(p, "§e" + name + " joined the game."));
		announce(e.getJoinMessage());
	}

	// A kick's leave message is the quit event's starting message; only the quit event's message is broadcast.
	private void quit(HostPlayer p, String message) {
		if (p.gone) return;
		p.gone = true;
		PlayerQuitEvent e = call(new PlayerQuitEvent(p, message));
		online.remove(p.getName().toLowerCase());
		announce(e.getQuitMessage());
	}

	void kick(HostPlayer p, String reason) {
		if (p.gone) return;
		PlayerKickEvent e = call(new PlayerKickEvent(p, reason, "§e" + p.getName() + " left the game."));
		if (e.isCancelled()) return;
		out.println("[kick " + p.getName() + "] " + e.getReason());
		quit(p, e.getLeaveMessage());
	}

	// As on the host, the move applies after the handlers (they see the player where they stood): cancelled, the player
	// stays there; teleported by a handler, the player is where the teleport put them.
	private void move(HostPlayer p, double x, double y, double z) {
		Location from = p.getLocation();
		p.teleported = false;
		PlayerMoveEvent e = call(new PlayerMoveEvent(p, from, new Location(world, x, y, z, from.getYaw(), from.getPitch())));
		if (e.isCancelled()) p.location = from;
		else if (!p.teleported) p.location = e.getTo().clone();
	}

	private void chat(HostPlayer p, String message) {
		// Fired synchronously on the console thread; a real server fires this event for player
		// chat off the main thread.
		AsyncPlayerChatEvent e = call(new AsyncPlayerChatEvent(p, message));
		if (e.isCancelled()) return;
		try {
			out.println("[chat] " + String.format(e.getFormat(), p.getDisplayName(), e.getMessage()));
		} catch (RuntimeException x) {
			error("Could not format chat of " + p.getName(), x);
		}
	}

	private void command(HostPlayer p, String line) {
		PlayerCommandPreprocessEvent e = call(new PlayerCommandPreprocessEvent(p, line.startsWith("/") ? line : "/" + line));
		if (!e.isCancelled()) dispatchCommand(p, e.getMessage().substring(1));
	}

	private void click(HostPlayer p, String[] w) {
		Inventory inventory = p.open != null ? p.open : p.getInventory();
		ItemStack item = inventory.getItem(slot(w, inventory.getSize()));
		call(new InventoryClickEvent(p, inventory, item != null ? item : new ItemStack(Material.AIR)));
	}

	private void drop(HostPlayer p) {
		PlayerInventory inventory = p.getInventory();
		ItemStack item = inventory.getItem(inventory.getHeldItemSlot());
		if (item == null) throw new IllegalArgumentException(p.getName() + " holds nothing");
		if (!call(new PlayerDropItemEvent(p, () -> item)).isCancelled()) inventory.setItem(inventory.getHeldItemSlot(), null);
	}

	private void breakBlock(HostPlayer p, Block block) {
		if (!call(new BlockBreakEvent(block, p)).isCancelled()) block.setType(Material.AIR);
	}

	private void place(HostPlayer p, Block block, Material type) {
		Material was = block.getType();
		block.setType(type);
		if (call(new BlockPlaceEvent(block, p)).isCancelled()) block.setType(was);
	}

	private void damage(HostPlayer p) {
		EntityDamageEvent e = call(new EntityDamageEvent(p, 1));
		if (!e.isCancelled()) p.setHealth(Math.max(0, p.getHealth() - e.getDamage()));
	}

	private void hunger(HostPlayer p) {
		FoodLevelChangeEvent e = call(new FoodLevelChangeEvent(p, Math.max(0, p.getFoodLevel() - 1)));
		if (!e.isCancelled()) p.setFoodLevel(e.getFoodLevel());
	}

	private void ping() { out.println("[motd] " + call(new ServerListPingEvent("A Minecraft Server")).getMotd()); }

	private void tick(int n) {
		for (int i = 0; i < n && !stopping; i++) scheduler.tick();
	}

	private void show(HostPlayer p) {
		String s = "[show " + p.getName() + "] ";
		Location l = p.getLocation();
		out.println(s + "location " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " yaw " + l.getYaw() + " pitch " + l.getPitch());
		out.println(s + "level " + p.getLevel() + " health " + p.getHealth() + " food " + p.getFoodLevel() + " mode " + p.getGameMode());
		out.println(s + "inventory (hand " + p.getInventory().getHeldItemSlot() + "): " + items(p.getInventory()));
		if (p.open != null) out.println(s + "open \"" + p.open.getName() + "\": " + items(p.open));
		Objective o = p.getScoreboard() == null ? null : p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		out.println(s + "sidebar " + (o == null ? "none" : o.getDisplayName()));
		if (o != null) o.getScores().forEach((entry, score) -> out.println(s + "  " + entry + " " + score));
		RegisteredServiceProvider<Economy> economy = services.getRegistration(Economy.class);
		if (economy != null) out.println(s + "balance " + economy.getProvider().getBalance(p));
	}

	private static String items(Inventory inventory) {
		StringJoiner j = new StringJoiner(", ");
		for (int i = 0; i < inventory.getSize(); i++) {
			ItemStack item = inventory.getItem(i);
			if (item == null) continue;
			ItemMeta meta = item.getItemMeta();
			String name = meta == null || meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"";
			j.add(i + "=" + (item.getType() != null ? item.getType() : "#" + item.getTypeId()) + name);
		}
		return j.length() == 0 ? "empty" : j.toString();
	}

	private <E extends Event> E call(E event) {
		plugins.callEvent(event);
		return event;
	}

	private void announce(String message) {
		if (message != null && !message.isEmpty()) broadcastMessage(message);
	}

	private HostPlayer player(String[] w) {
		HostPlayer p = online.get(word(w, 1).toLowerCase());
		if (p == null) throw new IllegalArgumentException(w[1] + " is not online");
		return p;
	}

	private Block block(String[] w, int at) {
		return world.getBlockAt((int) Math.floor(number(w, at)), (int) Math.floor(number(w, at + 1)), (int) Math.floor(number(w, at + 2)));
	}

	private static Material material(String name) {
		Material m = name.matches("\\d+") ? Material.getMaterial(Integer.parseInt(name)) : Arrays.stream(Material.values()).filter(x -> x.name().equalsIgnoreCase(name)).findFirst().orElse(null);
		if (m == null) throw new IllegalArgumentException("unknown material " + name + "; materials: " + Arrays.toString(Material.values()));
		return m;
	}

	private static int slot(String[] w, int size) {
		int slot = Integer.parseInt(word(w, 2));
		if (slot < 0 || slot >= size) throw new IllegalArgumentException("slot " + slot + " is not in 0-" + (size - 1));
		return slot;
	}

	private static double number(String[] w, int at) { return Double.parseDouble(word(w, at)); }

	private static String word(String[] w, int at) {
		if (at >= w.length) throw new IllegalArgumentException("'" + w[0] + "' lacks a word");
		return w[at];
	}

	// The rest of the line after its first n words.
	private static String text(String line, int n) {
		String[] parts = line.split("\\s+", n + 1);
		if (parts.length <= n) throw new IllegalArgumentException("'" + parts[0] + "' lacks its text");
		return parts[n];
	}

	private void loadPlugins() {
		List<JavaPlugin> loaded = new ArrayList<>();
		if (vault) load(loaded, new PluginDescriptionFile("Vault", "1.0", VaultPlugin.class.getName()), null);
		Map<PluginDescriptionFile, File> described = new LinkedHashMap<>();
		for (File f : sources)
			try {
				described.put(JavaPluginLoader.describe(f), f);
			} catch (IOException | RuntimeException e) {
				error("Could not load " + f, e);
			}
		// A plug-in comes after those it depends or soft-depends on.
		List<PluginDescriptionFile> rest = new ArrayList<>(described.keySet());
		while (!rest.isEmpty()) {
			Set<String> waiting = rest.stream().map(PluginDescriptionFile::getName).collect(Collectors.toSet());
			PluginDescriptionFile d = rest.stream().filter(x -> Collections.disjoint(x.getDepend(), waiting) && Collections.disjoint(x.getSoftDepend(), waiting)).findFirst().orElse(rest.get(0));
			rest.remove(d);
			load(loaded, d, described.get(d));
		}
		for (JavaPlugin p : loaded) {
			out.println("[server] Enabling " + p.getName() + " v" + p.getDescription().getVersion());
			try {
				JavaPluginLoader.setEnabled(p, true);
			} catch (Throwable e) {
				error("Error occurred while enabling " + p.getName(), e);
				disable(p);
			}
		}
	}

	// source null: the built-in Vault.
	private void load(List<JavaPlugin> loaded, PluginDescriptionFile d, File source) {
		out.println("[server] Loading " + d.getName() + " v" + d.getVersion());
		try {
			JavaPlugin p = source == null ? JavaPluginLoader.create(VaultPlugin.class, d, new File(pluginsFolder, d.getName())) : JavaPluginLoader.load(source, d, pluginsFolder);
			plugins.getPlugins().add(p);
			loaded.add(p);
		} catch (Throwable e) {
			error("Could not load " + (source == null ? d.getName() : source), e);
		}
	}

	private void disable(JavaPlugin p) {
		if (p.isEnabled()) {
			out.println("[server] Disabling " + p.getName() + " v" + p.getDescription().getVersion());
			try {
				JavaPluginLoader.setEnabled(p, false);
			} catch (Throwable e) {
				error("Error occurred while disabling " + p.getName(), e);
			}
		}
		scheduler.cancelTasks(p);
		HandlerList.unregisterAll(p);
		services.unregisterAll(p);
		messenger.unregisterOutgoingPluginChannel(p);
	}

	private void disablePlugins() {
		List<Plugin> all = new ArrayList<>(plugins.getPlugins());
		Collections.reverse(all);
		for (Plugin p : all) disable((JavaPlugin) p);
		plugins.getPlugins().clear();
	}

	// Runs an action; a shutdown asked for meanwhile takes effect when the outermost one ends.
	private void busy(Runnable action) {
		busy++;
		try {
			action.run();
		} finally {
			busy--;
		}
		if (busy == 0 && stopping && running) {
			out.println("[server] Stopping the server");
			disablePlugins();
			UpdateApi.stop();
			running = false;
		}
	}

	void error(String context, Throwable t) {
		while ((t instanceof InvocationTargetException || t instanceof ExceptionInInitializerError) && t.getCause() != null) t = t.getCause();
		out.println("[error] " + context + ": " + t);
		Arrays.stream(t.getStackTrace()).filter(f -> !f.getClassName().matches("(jdk\\.internal|java\\.lang\\.reflect)\\..*")).limit(4).forEach(f -> out.println("[error]   at " + f));
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }

	/**
	 * Only the exact name, in any case, is found; Bukkit's getPlayer also returns an online player
	 * whose name starts with the given text.
	 */
	@Override
	public Player getPlayer(String name) { return online.get(name.toLowerCase()); }

	@Override
	public World getWorld(String name) { return world.getName().equalsIgnoreCase(name) ? world : null; }

	@Override
	public int broadcastMessage(String message) {
		out.println("[broadcast] " + message);
		return online.size();
	}

	@Override
	public CommandSender getConsoleSender() { return console; }

	// A plug-in command (by name or alias) goes to its executor; any other is printed as the command it is.
	@Override
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] w = line.split(" ");
		PluginCommand c = findCommand(w[0]);
		// A real server would run its own built-in commands such as say here and tell the sender
		// that an unknown command is unknown; this stub does neither.
		if (c == null) {
			out.println((sender == console ? "[command] " : "[command " + sender.getName() + "] ") + line);
			return false;
		}
		try {
			if (c.getExecutor() == null || !c.getExecutor().onCommand(sender, c, w[0], Arrays.copyOfRange(w, 1, w.length)))
				for (String usage : c.getUsage().replace("<command>", w[0]).split("\n")) sender.sendMessage(usage);
		} catch (Throwable e) {
			error("Unhandled exception executing command '" + line + "' in plugin " + c.getPlugin().getName(), e);
		}
		return true;
	}

	private PluginCommand findCommand(String label) {
		for (Plugin p : plugins.getPlugins())
			if (p.isEnabled())
				for (String name : p.getDescription().getCommands().keySet()) {
					PluginCommand c = ((JavaPlugin) p).getCommand(name);
					if (name.equalsIgnoreCase(label) || c.getAliases().stream().anyMatch(label::equalsIgnoreCase)) return c;
				}
		return null;
	}

	@Override
	public BukkitScheduler getScheduler() { return scheduler; }

	@Override
	public PluginManager getPluginManager() { return plugins; }

	@Override
	public ServicesManager getServicesManager() { return services; }

	@Override
	public Messenger getMessenger() { return messenger; }

	@Override
	public ScoreboardManager getScoreboardManager() { return scoreboards; }

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
		return new Inventory(title, size);
	}

	// Disables the plug-ins and loads them again from the same files, each in a new class loader.
	@Override
	public void reload() {
		out.println("[server] Reloading");
		disablePlugins();
		loadPlugins();
	}

	@Override
	public void shutdown() {
		stopping = true;
		if (busy == 0) busy(() -> {});
	}
}

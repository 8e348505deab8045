// Stand-in for the host's player: its state lives here, what it is told goes to the console.
package host;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

final class HostPlayer implements Player {
	private final ConsoleServer server;
	private final String name;
	private final boolean op;
	private final UUID uuid;
	private final PlayerInventory inventory = new PlayerInventory();
	final Set<String> permissions = new HashSet<>();
	Location location;
	Inventory open;
	boolean teleported, gone;
	private String customName;
	private GameMode mode = GameMode.SURVIVAL;
	private double health = 20;
	private int food = 20, level;
	private Scoreboard scoreboard;

	HostPlayer(ConsoleServer server, String name, boolean op, Location location) {
		this.server = server;
		this.name = name;
		this.op = op;
		this.location = location;
		uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() { return name; }

	@Override
	public String getDisplayName() { return name; }

	@Override
	public String getCustomName() { return customName; }

	@Override
	public void setCustomName(String name) { customName = name; }

	@Override
	public UUID getUniqueId() { return uuid; }

	@Override
	public boolean isOp() { return op; }

	@Override
	public boolean hasPermission(String node) { return op || permissions.contains(node); }

	@Override
	public void sendMessage(String message) { server.out.println("[to " + name + "] " + message); }

	@Override
	public Location getLocation() { return location.clone(); }

	@Override
	public World getWorld() { return location.getWorld(); }

	@Override
	public boolean teleport(Location to) {
		if (to.getWorld() == null) throw new IllegalArgumentException("location.world is null");
		location = to.clone();
		teleported = true;
		// Always true, with no teleport event or death check, unlike Bukkit, which can return
		// false.
		return true;
	}

	@Override
	public PlayerInventory getInventory() { return inventory; }

	@Override
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }

	@Override
	public void openInventory(Inventory inventory) { open = inventory; }

	@Override
	public void closeInventory() { open = null; }

	@Override
	public void updateInventory() {} // the console has no client to bring up to date

	@Override
	public GameMode getGameMode() { return mode; }

	@Override
	public void setGameMode(GameMode mode) { this.mode = mode; }

	@Override
	public double getHealth() { return health; }

	@Override
	public void setHealth(double health) {
		if (health < 0 || health > 20) throw new IllegalArgumentException("Health must be between 0 and 20(" + health + ")");
		this.health = health;
	}

	@Override
	public int getFoodLevel() { return food; }

	@Override
	public void setFoodLevel(int food) { this.food = food; }

	@Override
	public int getLevel() { return level; }

	@Override
	public void setLevel(int level) { this.level = level; }

	@Override
	public Scoreboard getScoreboard() { return scoreboard; }

	@Override
	public void setScoreboard(Scoreboard board) { scoreboard = board; }

	@Override
	public void hidePlayer(Player other) {} // the console shows no one, so there is nothing to hide

	@Override
	public void kickPlayer(String reason) { server.kick(this, reason); }

	@Override
	public void sendPluginMessage(Plugin plugin, String channel, byte[] message) {
		if (!server.getMessenger().isOutgoingChannelRegistered(plugin, channel))
			throw new IllegalStateException("Attempted to send a plugin message through the unregistered channel `" + channel + "'.");
		server.out.println("[plugin message " + name + " " + channel + "] " + strings(message));
	}

	// The UTF strings a payload holds, space separated (a BungeeCord message is made of them).
	private static String strings(byte[] message) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
		StringJoiner j = new StringJoiner(" ");
		try {
			while (in.available() > 0) j.add(in.readUTF());
		} catch (IOException e) {
			return message.length + " bytes";
		}
		return j.toString();
	}
}

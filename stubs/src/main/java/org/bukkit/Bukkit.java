// Stand-in for the host API's static entry point: every call goes to the one running server.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static Server server;

	private Bukkit() {}

	public static Server getServer() { return server; }

	/**
	 * Replaces any server already set, where Bukkit throws UnsupportedOperationException on a
	 * second call.
	 */
	public static void setServer(Server s) { server = s; }

	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

	public static Player getPlayer(String name) { return server.getPlayer(name); }

	public static World getWorld(String name) { return server.getWorld(name); }

	public static int broadcastMessage(String message) { return server.broadcastMessage(message); }

	public static CommandSender getConsoleSender() { return server.getConsoleSender(); }

	public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatchCommand(sender, line); }

	public static BukkitScheduler getScheduler() { return server.getScheduler(); }

	public static PluginManager getPluginManager() { return server.getPluginManager(); }

	public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }

	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }

	public static void shutdown() { server.shutdown(); }
}

// Stand-in for the host API's player (host.HostPlayer implements it).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends Entity, CommandSender {
	UUID getUniqueId();

	String getDisplayName();

	String getCustomName();

	void setCustomName(String name);

	boolean isOp();

	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	PlayerInventory getInventory();

	ItemStack getItemInHand();

	void openInventory(Inventory inventory);

	void closeInventory();

	void updateInventory();

	GameMode getGameMode();

	void setGameMode(GameMode mode);

	double getHealth();

	void setHealth(double health);

	int getFoodLevel();

	void setFoodLevel(int food);

	int getLevel();

	void setLevel(int level);

	Scoreboard getScoreboard();

	void setScoreboard(Scoreboard board);

	void hidePlayer(Player other);

	void kickPlayer(String reason);

	void sendPluginMessage(Plugin plugin, String channel, byte[] message);
}

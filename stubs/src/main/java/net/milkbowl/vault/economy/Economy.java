// Stand-in for Vault's economy API: the members the plug-in calls.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
	double getBalance(Player player);

	void depositPlayer(Player player, double amount);

	void withdrawPlayer(Player player, double amount);
}

// Stand-in economy: an in-memory balance per player name, starting at 0.
package host;

import java.util.HashMap;
import java.util.Map;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<>();

	@Override
	public double getBalance(Player player) { return balances.getOrDefault(player.getName(), 0.0); }

	@Override
	public void depositPlayer(Player player, double amount) { balances.merge(player.getName(), amount, Double::sum); }

	@Override
	public void withdrawPlayer(Player player, double amount) { depositPlayer(player, -amount); }
}

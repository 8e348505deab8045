// Stand-in for Vault: a plug-in named Vault that registers the server's in-memory economy as the Economy service.
package host;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultPlugin extends JavaPlugin {
	@Override
	public void onEnable() { getServer().getServicesManager().register(Economy.class, ((ConsoleServer) getServer()).economy, this); }
}

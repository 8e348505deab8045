// Stand-in for the host API's plug-in command: one command of plugin.yml with the executor that runs it.
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin plugin;
	private CommandExecutor executor;

	public PluginCommand(String name, List<String> aliases, String usage, Plugin plugin) {
		super(name, aliases, usage);
		this.plugin = plugin;
	}

	public Plugin getPlugin() { return plugin; }

	public CommandExecutor getExecutor() { return executor; }

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}

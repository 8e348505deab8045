// Stand-in for the host API's Java plug-in: its description, commands and config.yml are there before its own fields.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description = JavaPluginLoader.description;
	private final File configFile = new File(JavaPluginLoader.dataFolder, "config.yml");
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;
	private boolean enabled;

	@SuppressWarnings("unchecked")
	public JavaPlugin() {
		if (description == null) throw new IllegalStateException("a plug-in is made by the plug-in loader");
		description.getCommands().forEach((name, p) -> {
			String usage = String.valueOf(p.getOrDefault("usage", "/" + name));
			commands.put(name.toLowerCase(), new PluginCommand(name, (List<String>) p.get("aliases"), usage, this));
		});
	}

	public void onEnable() {}

	public void onDisable() {}

	@Override
	public final String getName() { return description.getName(); }

	@Override
	public final PluginDescriptionFile getDescription() { return description; }

	@Override
	public final boolean isEnabled() { return enabled; }

	public final Server getServer() { return Bukkit.getServer(); }

	/**
	 * Only command names from the description match; Bukkit's lookup also resolves aliases and the
	 * name:command form.
	 */
	public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

	public FileConfiguration getConfig() {
		// Unlike Bukkit, no config.yml bundled in the jar is set as defaults.
		if (config == null) config = YamlConfiguration.loadConfiguration(configFile);
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			System.err.println("[error] Could not save config to " + configFile + ": " + e);
		}
	}

	final void setEnabled(boolean on) {
		if (enabled == on) return;
		enabled = on;
		if (on) onEnable();
		else onDisable();
	}
}

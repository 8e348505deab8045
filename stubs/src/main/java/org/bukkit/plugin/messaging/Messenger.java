// Stand-in for the host API's plug-in messenger: the outgoing channels each plug-in registered.
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.plugin.Plugin;

public class Messenger {
	private final Map<Plugin, Set<String>> outgoing = new HashMap<>();

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) { outgoing.computeIfAbsent(plugin, k -> new HashSet<>()).add(channel); }

	public void unregisterOutgoingPluginChannel(Plugin plugin) { outgoing.remove(plugin); }

	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) { return outgoing.getOrDefault(plugin, Set.of()).contains(channel); }
}

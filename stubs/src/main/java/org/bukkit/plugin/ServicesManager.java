// Stand-in for the host API's services manager: providers by service type, each owned by a plug-in.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, List<RegisteredServiceProvider<?>>> providers = new HashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin) {
		providers.computeIfAbsent(service, k -> new ArrayList<>()).add(new RegisteredServiceProvider<>(provider, plugin));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		List<RegisteredServiceProvider<?>> l = providers.getOrDefault(service, List.of());
		// Bukkit picks the highest ServicePriority; here, with no priorities, the first
		// registration wins.
		return l.isEmpty() ? null : (RegisteredServiceProvider<T>) l.get(0);
	}

	public void unregisterAll(Plugin plugin) { providers.values().forEach(l -> l.removeIf(r -> r.getPlugin() == plugin)); }
}

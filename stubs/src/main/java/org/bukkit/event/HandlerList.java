// Stand-in for the host API's handler list: the handlers registered for one kind of event, by priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
	private static final Set<HandlerList> ALL = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
	private final List<RegisteredListener> handlers = new ArrayList<>();

	public HandlerList() { ALL.add(this); }

	/**
	 * Bukkit throws when the same registration is added twice; this stub keeps both.
	 */
	public synchronized void register(RegisteredListener listener) {
		handlers.add(listener);
		handlers.sort(Comparator.comparing(RegisteredListener::getPriority));
	}

	public synchronized RegisteredListener[] getRegisteredListeners() { return handlers.toArray(new RegisteredListener[0]); }

	public static void unregisterAll() { unregister(h -> true); }

	public static void unregisterAll(Plugin plugin) { unregister(h -> h.getPlugin() == plugin); }

	private static void unregister(Predicate<RegisteredListener> which) {
		synchronized (ALL) {
			for (HandlerList list : ALL)
				synchronized (list) {
					list.handlers.removeIf(which);
				}
		}
	}
}

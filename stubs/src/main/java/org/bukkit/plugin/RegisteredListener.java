// Stand-in for the host API's registration of one @EventHandler method.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener {
	private final Listener listener;
	private final Method method;
	private final EventPriority priority;
	private final Plugin plugin;

	public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin) {
		this.listener = listener;
		this.method = method;
		this.priority = priority;
		this.plugin = plugin;
	}

	public EventPriority getPriority() { return priority; }

	public Plugin getPlugin() { return plugin; }

	public void callEvent(Event event) throws Throwable {
		if (!method.getParameterTypes()[0].isInstance(event)) return;
		try {
			method.invoke(listener, event);
		} catch (InvocationTargetException e) {
			// Bukkit wraps a handler's failure in EventException; here the cause itself is
			// rethrown.
			throw e.getCause();
		}
	}
}

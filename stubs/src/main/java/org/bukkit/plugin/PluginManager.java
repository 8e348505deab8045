// Stand-in for the host API's plug-in manager: the loaded plug-ins and the events to their handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {
	private final List<Plugin> plugins = new ArrayList<>();
	private final BiConsumer<String, Throwable> errors;

	public PluginManager(BiConsumer<String, Throwable> errors) { this.errors = errors; }

	// In load order; the server adds and removes.
	public List<Plugin> getPlugins() { return plugins; }

	public Plugin getPlugin(String name) {
		for (Plugin p : plugins) if (p.getName().equals(name)) return p;
		return null;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Bukkit throws IllegalPluginAccessException here.
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method m : methods) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			// Bukkit logs an invalid handler signature; here such a method is skipped silently.
			if (h == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
			m.setAccessible(true);
			handlerList(m.getParameterTypes()[0]).register(new RegisteredListener(listener, m, h.priority(), plugin));
		}
	}

	public void callEvent(Event event) {
		for (RegisteredListener l : event.getHandlers().getRegisteredListeners()) {
			if (!l.getPlugin().isEnabled()) continue;
			try {
				l.callEvent(event);
			} catch (Throwable t) {
				errors.accept("Could not pass event " + event.getClass().getSimpleName() + " to " + l.getPlugin().getName(), t);
			}
		}
	}

	private static HandlerList handlerList(Class<?> type) {
		for (Class<?> c = type; c != null && c != Event.class; c = c.getSuperclass())
			try {
				Method m = c.getDeclaredMethod("getHandlerList");
				m.setAccessible(true);
				return (HandlerList) m.invoke(null);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		// Bukkit throws IllegalPluginAccessException here too.
		throw new IllegalStateException("Unable to find handler list for event " + type.getName());
	}
}

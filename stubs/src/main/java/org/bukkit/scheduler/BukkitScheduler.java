// Stand-in for the host API's scheduler: tasks by id, delay and period in ticks; ticks pass when the server says so.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static final class Task {
		final Plugin plugin;
		final Runnable run;
		final long period;
		long next;

		Task(Plugin plugin, Runnable run, long next, long period) {
			this.plugin = plugin;
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}

	private final TreeMap<Integer, Task> tasks = new TreeMap<>();
	private final BiConsumer<String, Throwable> errors;
	private int lastId;
	private long now;

	public BukkitScheduler(BiConsumer<String, Throwable> errors) { this.errors = errors; }


	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1); }

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, Math.max(1, period)); }

	public void cancelTask(int id) { tasks.remove(id); }

	public void cancelTasks(Plugin plugin) { tasks.values().removeIf(t -> t.plugin == plugin); }

	// One tick: runs each task that is due, in id order; one that throws is reported and the rest go on.
	public void tick() {
		now++;
		for (int id : new ArrayList<>(tasks.keySet())) {
			Task t = tasks.get(id);
			if (t == null || t.next > now) continue;
			if (t.period < 0) tasks.remove(id);
			else t.next = now + t.period;
			try {
				t.run.run();
			} catch (Throwable e) {
				errors.accept("Task #" + id + " of " + t.plugin.getName() + " generated an exception", e);
			}
		}
	}

	private int add(Plugin plugin, Runnable task, long delay, long period) {
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
		tasks.put(++lastId, new Task(plugin, task, now + Math.max(0, delay), period));
		return lastId;
	}
}

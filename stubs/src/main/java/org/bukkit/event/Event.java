// Stand-in for the host API's event: each kind keeps its handlers in its own HandlerList.
package org.bukkit.event;

public abstract class Event {
	public abstract HandlerList getHandlers();
}

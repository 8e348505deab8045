// Stand-in for the host API's event: a server list ping, answered with the MOTD.
package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ServerListPingEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private String motd;

	public ServerListPingEvent(String motd) {
		this.motd = motd;
	}

	public String getMotd() { return motd; }

	public void setMotd(String motd) { this.motd = motd; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}

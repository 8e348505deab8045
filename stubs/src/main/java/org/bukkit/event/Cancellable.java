// Stand-in for the host API's cancellable event: what a handler cancels the server doesn't apply.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}

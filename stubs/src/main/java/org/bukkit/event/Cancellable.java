// Stand-in for the Bukkit API: only the members the plug-in calls.
package org.bukkit.event;

public interface Cancellable {

	boolean isCancelled();

	void setCancelled(boolean cancel);
}

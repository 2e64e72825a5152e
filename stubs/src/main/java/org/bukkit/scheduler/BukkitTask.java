// Stand-in for the Bukkit API: what the scheduler's run members return.
package org.bukkit.scheduler;

public interface BukkitTask {

	void cancel();
}

// Stand-in for the Bukkit API: only the members the plug-in calls (it keeps none of the tasks they return, so they return nothing).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	void runTask(Plugin plugin, Runnable task);

	void runTaskLater(Plugin plugin, Runnable task, long delay);

	void runTaskAsynchronously(Plugin plugin, Runnable task);

	void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

	void runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

	void cancelTasks(Plugin plugin);
}

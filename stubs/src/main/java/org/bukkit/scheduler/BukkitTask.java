// Stand-in for the Bukkit API: what the scheduler's run members return (the plug-in calls none of its members).
package org.bukkit.scheduler;

public interface BukkitTask {
}

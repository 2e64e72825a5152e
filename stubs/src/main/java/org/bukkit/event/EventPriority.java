// Stand-in for the Bukkit API: only the members the plug-in calls.
package org.bukkit.event;

public enum EventPriority {
	/**
	 * Bukkit also has HIGH and HIGHEST.
	 */
	LOWEST, LOW, NORMAL, MONITOR
}

// Stand-in for the Bukkit API: only the members the plug-in calls.
package org.bukkit;

public interface World {

	String getName();
}

// Stand-in for the Bukkit API: only the members the plug-in calls.
package org.bukkit.plugin;

public abstract class RegisteredServiceProvider<T> {

	public abstract T getProvider();
}

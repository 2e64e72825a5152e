// Stand-in for the Bukkit API: only the members the plug-in calls.
package org.bukkit.plugin;

public interface ServicesManager {

	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}

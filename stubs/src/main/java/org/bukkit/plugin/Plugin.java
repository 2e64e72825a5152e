// Stand-in for the Bukkit API: only the members the plug-in and the stand-in server call.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

	Server getServer();

	PluginDescriptionFile getDescription();

	String getName();

	boolean isEnabled();
}

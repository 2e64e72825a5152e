// Stand-in for the Bukkit API: only the members the plug-in calls.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface Messenger {

	boolean isOutgoingChannelRegistered(Plugin plugin, String channel);

	void registerOutgoingPluginChannel(Plugin plugin, String channel);
}

// Stand-in for the Bukkit API: only the members the plug-in calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public interface Player extends CommandSender, OfflinePlayer {

	String getDisplayName();

	InetSocketAddress getAddress();

	void kickPlayer(String message);

	void sendPluginMessage(Plugin source, String channel, byte[] message);
}

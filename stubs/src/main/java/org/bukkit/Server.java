// Stand-in for the Bukkit API: only the members the plug-in calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	Collection<? extends Player> getOnlinePlayers();

	OfflinePlayer getOfflinePlayer(UUID id);

	OfflinePlayer getOfflinePlayer(String name);

	List<World> getWorlds();

	boolean getOnlineMode();

	int getPort();

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	Messenger getMessenger();

	BukkitScheduler getScheduler();

	ConsoleCommandSender getConsoleSender();

	boolean isPrimaryThread();

	boolean dispatchCommand(CommandSender sender, String commandLine);
}

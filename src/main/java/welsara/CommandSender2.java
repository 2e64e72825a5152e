package welsara;

import java.util.UUID;

/**
 * A player or the console, wrapped the same way on both hosts (CommandSenderImpl on Bukkit, SenderImpl on BungeeCord).
 */
interface CommandSender2 {

	/**
	 * A shared zero-length array for empty results.
	 */
	CommandSender2[] DEFAULT_SENDERS = new CommandSender2[0];

	void dispatchCommand(String command);

	String getDisplayName();

	Object getSender();

	String getAddress();

	String getName();

	String getServerName();

	UUID getUuid();

	boolean hasPermission(String permission);

	boolean isConsole();

	boolean isOnline();

	boolean isPlayer();

	void kick(String reason);

	void sendMessage(String message);

	/**
	 * With no bytes given, data is an empty array, not null.
	 */
	void sendPluginMessage(String channel, byte... data);
}

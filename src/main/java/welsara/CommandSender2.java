package welsara;

import java.util.UUID;

/**
 * A player or the console, wrapped the same way on both hosts (CommandSenderImpl on Bukkit, SenderImpl on BungeeCord).
 */
interface CommandSender2 {

	CommandSender2[] DEFAULT_SENDERS = new CommandSender2[0];

	void dispatchCommand2(String command);

	String getDisplayName2();

	Object getSender();

	String getAddress2();

	String getName();

	String getServerName();

	UUID getUuid();

	boolean hasPermission(String permission);

	boolean isConsole();

	boolean isOnline2();

	boolean isPlayer();

	void kick(String reason);

	void sendMessage(String message);

	void sendPluginMessage2(String channel, byte... data);
}

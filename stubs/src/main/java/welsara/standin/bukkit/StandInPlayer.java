// Stand-in for a Bukkit server's player: what the plug-in calls on a Player; what it is sent is kept in `messages` and printed.
package welsara.standin.bukkit;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class StandInPlayer implements Player {

	private final StandInServer server;
	private final String name;
	private final UUID uuid;
	private final InetSocketAddress address;
	volatile boolean online;
	/** Lines sent to this player: messages and chat lines it received. */
	public final List<String> messages = new CopyOnWriteArrayList<>();

	StandInPlayer(StandInServer server, String name, UUID uuid, InetSocketAddress address) {
		this.server = server;
		this.name = name;
		this.uuid = uuid;
		this.address = address;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public InetSocketAddress getAddress() {
		return address;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public boolean hasPermission(String permission) {
		// Ignores the node and answers op status; Bukkit also weighs attachments and each
		// permission's declared default.
		return server.isOp(name);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		server.print("[to " + name + "] " + message);
	}

	@Override
	public void kickPlayer(String message) {
		if (!server.isPrimaryThread()) {
			throw new IllegalStateException("kickPlayer off the main thread");
		}
		if (online) {
			server.print("[kick " + name + "] " + message);
			server.leave(this);
		}
	}

	@Override
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		// Only prints; Bukkit throws for a channel not registered for outgoing use.
		server.print("[plugin message to " + name + "] " + channel + " (" + message.length + " bytes)");
	}
}

package welsara;

import net.md_5.bungee.api.AbstractReconnectHandler;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * BungeeCord helpers of ConnectionListener; also the element type of its key array.
 */
final class SessionKey {

	/**
	 * @return the host as a BungeeCord plug-in.
	 */
	static final Plugin pluginOf(final Plugin2 plugin) {
		// Throws ClassCastException when the host is not a BungeeCord Plugin.
		return (Plugin) plugin;
	}

	/**
	 * @return the server a logging-in connection is sent to: its forced host, else the listener's first server.
	 */
	static final ServerInfo findTarget(final Plugin2 plugin, final PendingConnection connection) {
		final ServerInfo forced = AbstractReconnectHandler.getForcedHost(connection);
		if (forced != null) {
			return forced;
		}
		// Only the listener's first priority server is tried. An empty priority list throws
		// IndexOutOfBoundsException.
		return pluginOf(plugin).getProxy().getServerInfo(connection.getListener().getServerPriority().get(0));
	}
}

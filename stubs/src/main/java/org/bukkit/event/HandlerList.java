// Stand-in for the Bukkit API: the registered event handlers, with the static unregisterAll members the plug-in calls.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class HandlerList {

	/** One registered {@link EventHandler} method. */
	public static final class Handler {
		public final Plugin plugin;
		public final Listener listener;
		public final Method method;
		public final EventHandler info;

		public Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.info = method.getAnnotation(EventHandler.class);
		}
	}

	/**
	 * One list for every event; Bukkit has one per event.
	 */
	private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();

	public static void register(Handler handler) {
		HANDLERS.add(handler);
	}

	public static List<Handler> getHandlers() {
		return HANDLERS;
	}

	public static void unregisterAll(Plugin plugin) {
		HANDLERS.removeIf(h -> h.plugin == plugin);
	}

	public static void unregisterAll(Listener listener) {
		HANDLERS.removeIf(h -> h.listener == listener);
	}
}

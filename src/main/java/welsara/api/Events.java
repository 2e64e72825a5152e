package welsara.api;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plug-in's events for other plug-ins: register a {@link Listener} to hear of removed entries and sent broadcasts.
 */
public final class Events {

	/**
	 * Copy-on-write, so listeners can be added or removed while another thread walks the list, and
	 * each walk sees a snapshot.
	 */
	private static final Collection<Listener> listeners = new CopyOnWriteArrayList<>();

	private Events() {
	}

	public static void register(Listener listener) {
		// Registering twice adds the listener twice, so it hears each event twice.
		listeners.add(listener);
	}

	public static void unregister(Listener listener) {
		listeners.remove(listener);
	}

	/** The registered listeners. */
	public static Collection<Listener> getListeners() {
		// This is the live collection, not a copy: add and remove on it change the registrations.
		return listeners;
	}

	public interface Listener {

		void entryRemoved(Entry entry);

		void broadcastSent(String message, String detail);
	}
}

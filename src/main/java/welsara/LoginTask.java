package welsara;

import net.md_5.bungee.api.event.LoginEvent;

/**
 * Runs ConnectionListener's login checks off the event thread, then lets the login go on.
 */
final class LoginTask implements Runnable {
	protected final transient ConnectionListener listener;
	protected final transient LoginEvent event;

	LoginTask(final ConnectionListener listener, final LoginEvent event) {
		this.listener = listener;
		this.event = event;
	}

	@Override
	public final void run() {
		try {
			listener.handleConnect(event);
		} finally {
			event.completeIntent(SessionKey.pluginOf(listener.plugin));
		}
	}
}

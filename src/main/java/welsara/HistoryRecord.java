package welsara;

/**
 * Writes a player's server switch (name, uuid, address, server) to the history, off the event thread.
 */
final class HistoryRecord implements Runnable {
	protected final transient ConnectionSource source;
	protected final transient String name;
	protected final transient String uuid;
	protected final transient String ip;
	protected final transient String server;

	HistoryRecord(final ConnectionSource source, final String name, final String uuid, final String ip, final String server) {
		this.source = source;
		this.name = name;
		this.uuid = uuid;
		this.ip = ip;
		this.server = server;
	}

	@Override
	public final void run() {
		final DatabaseConnection connection = source.getConnection();
		try {
			connection.recordSwitch(name, uuid, ip, server);
		} finally {
			connection.close();
		}
	}
}

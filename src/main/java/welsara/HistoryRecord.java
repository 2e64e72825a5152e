package welsara;

/**
 * Writes a player's server switch (name, uuid, address) to the history, off the event thread.
 */
final class HistoryRecord implements Runnable {
	protected final transient ConnectionSource source;
	protected final transient String name;
	protected final transient String uuid;
	protected final transient String ip;

	HistoryRecord(final ConnectionSource source, final String name, final String uuid, final String ip) {
		this.source = source;
		this.name = name;
		this.uuid = uuid;
		this.ip = ip;
	}

	@Override
	public final void run() {
		final DatabaseConnection connection = source.getConnection();
		try {
			connection.recordSwitch(name, uuid, ip);
		} finally {
			connection.close();
		}
	}
}

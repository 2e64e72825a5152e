package welsara;

/**
 * Shows the database connection's status and pings the other servers (DecodingSyncTask).
 */
final class StatusCommand extends ClassHolder {

	public StatusCommand(Plugin2 host) {
		super(host);
	}

	@Override
	public final void execute(CommandSender2 sender, String... args) {
		// The modules are fetched on the calling thread; the rest runs on the async task.
		host.runAsync(new DecodingSyncTask(this, host.getModule(ConnectionSource.class), sender, host.getModule(Settings.class), host));
	}
}

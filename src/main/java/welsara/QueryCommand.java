package welsara;

/**
 * Runs a raw SQL query and prints its rows (QueryTask).
 */
final class QueryCommand extends ClassHolder {

	public QueryCommand(Plugin2 host) {
		super(host);
	}

	@Override
	public final void execute(CommandSender2 sender, String... args) {
		// The query runs through runAsync, off the calling thread. QueryTask gets the sender so it
		// can report back.
		host.runAsync(new QueryTask(this, host.getModule(ConnectionSource.class), sender, args, host.getModule(Settings.class)));
	}
}

/*
 * Hands the arguments, the connection source and the sender to an SqlTask, which runs off the
 * calling thread through runAsync.
 */
package welsara;

/**
 * Runs one three-argument database write (SqlTask).
 */
final class SqlCommand extends ClassHolder {

	public SqlCommand(Plugin2 host) {
		super(host);
	}

	@Override
	public final void execute(CommandSender2 sender, String... args) {
		host.runAsync(new SqlTask(this, host.getModule(ConnectionSource.class), args, sender));
	}
}

/*
 * Handles the reload command: execute looks up the Settings module and passes a DatabaseSyncTask,
 * with the sender, to the host's async runner, so the command returns before that work runs.
 */
package welsara;

/**
 * Reloads the config and reconnects the database (DatabaseSyncTask).
 */
final class Logger extends BaseCommand {

	public Logger(Plugin2 host) {
		super("", host);
	}

	@Override
	public final void execute(CommandSender2 sender, String... args) {
		Settings settings = host.getModule(Settings.class);
		host.runAsync(new DatabaseSyncTask(this, settings.config, settings.config, settings, host, host.getModule(ConnectionSource.class), sender));
	}

	static final int flags() {
		return 0;
	}
}

package welsara;

/**
 * The server a command's lookup is scoped to.
 */
final class ServerScope {

	private ServerScope() {
	}

	/** The sender's server when the config scopes lookups by server, else null (every server). */
	static String resolve(CommandSender2 sender, String[] args, boolean scoped, Plugin2 plugin) {
		// With scoping off, the sender is not asked for its server.
		return scoped ? sender.getServerName() : null;
	}
}

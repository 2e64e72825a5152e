package welsara;

import java.util.logging.Level;

/**
 * Reports a failure that must not stop the plug-in, such as an API listener that threw.
 */
final class ErrorHandler {

	private ErrorHandler() {
	}

	static void handle(Plugin2 plugin, Throwable error) {
		// Logs at WARNING with the stack trace and does not rethrow.
		plugin.getLogger().log(Level.WARNING, error.toString(), error);
	}
}

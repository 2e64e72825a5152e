/*
 * Wraps a java.util.logging logger named after a scope class; log writes a WARNING whose text is
 * the message followed by the task's toString, with the throwable attached.
 */
package welsara;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The logger SafeExecutor reports a failed task to.
 */
final class Loggers {

    private final transient Logger logger;

    private Loggers(final Logger logger) {
        this.logger = logger;
    }

    static Loggers forScope(final Class scope) {
        return new Loggers(Logger.getLogger(scope.getName()));
    }

    final void log(final String message, final Runnable task, final Throwable thrown) {
        logger.log(Level.WARNING, message + task, thrown);
    }
}

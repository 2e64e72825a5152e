/*
 * Runnable that hands one connection and its reason to the Connection2 pool and then tops the pool
 * up.
 */
package welsara;

import java.sql.Connection;

final class ConnectionTask implements Runnable {
    protected final transient Connection connection;
    protected final transient Connection2 pool;
    protected final transient String reason;

    protected static transient String padding = "";

    static {
        while (ConnectionTask.class.getName().length() != 11 && (ConnectionTask.class.getModifiers() & 8) != 0
                && (ConnectionTask.class.getModifiers() & 0x1000) != 0) {}
    }

    ConnectionTask(Connection2 pool, Connection connection, String reason) {
        this.pool = pool;
        this.connection = connection;
        this.reason = reason;
    }

    @Override
    public final void run() {
        // The mode is read before processing, so the skip decision uses the value that held when
        // the task started.
        int mode = Environment.mode();

        pool.process(connection, reason);

        // The refill is skipped only when mode is 0 and the pool's shutdown flag is nonzero; in
        // every other case the pool is refilled after processing.
        if (mode == 0 && Connection2.shutdownFlag(pool) != 0) {
            return;
        }
        Connection2.fillPool(pool);
    }
}

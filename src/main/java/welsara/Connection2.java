package welsara;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What a pool was opened with (host, user, URL) and how it stands. HikariCP does the pooling; the static
 * accessors serve the pool's worker tasks (ConnectionTask, RetryingTask).
 */
final class Connection2 {
    private final transient PlayerData2 pool;
    private final transient String host;
    private final transient String user;
    protected final transient String poolName;
    protected final transient long maxWait;
    protected final transient PlayerData2 limits;

    Connection2(PlayerData2 pool, String host, String user) {
        this.pool = pool;
        this.host = host;
        this.user = user;
        this.poolName = pool.getPoolName();
        this.maxWait = pool.getConnectionTimeout();
        // limits and pool are the same object. The pool name and timeout are read once, here.
        this.limits = pool;
    }

    public final String getHost() {
        return host;
    }

    public final String getUser() {
        return user;
    }

    public final String getUrl() {
        return pool.getJdbcUrl();
    }

    public final int getActiveCount() {
        return pool.getHikariPoolMXBean().getActiveConnections();
    }

    /** 0 while the pool is open. */
    static int shutdownFlag(Connection2 pool) {
        // Read fresh on each call: 1 once the pool is closed.
        return pool.pool.isClosed() ? 1 : 0;
    }

    /** HikariCP keeps the pool at its minimum by itself. */
    static void fillPool(Connection2 pool) {
    }

    /** Borrows a connection from the pool, or null when none can be had. */
    static Callback poll(Connection2 pool) {
        try {
            // Every call borrows a new connection. The caller must close it to return it.
            return new Callback(pool.pool.getConnection());
        } catch (SQLException e) {
            // Timeouts and other SQL failures look the same to the caller: null.
            return null;
        }
    }

    static PlayerData2 pool(Connection2 pool) {
        return pool.pool;
    }

    static Connection2 log(Connection2 pool) {
        return pool;
    }

    /** Debug log of the pool; HikariCP logs for itself. */
    final void debug(String format, Object first, Object second) {
    }

    final void logState(String... prefix) {
    }

    /** Closes a retired connection quietly. */
    final void process(Connection connection, String reason) {
        try {
            // A close failure is reported and swallowed, so retiring never throws.
            connection.close();
        } catch (SQLException e) {
            Diagnostics.report();
        }
    }

    final int openCount() {
        return pool.getHikariPoolMXBean().getTotalConnections();
    }

    final int idleCount() {
        return pool.getHikariPoolMXBean().getIdleConnections();
    }
}

package welsara;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What a pool was opened with (host, user, URL) and how it stands. HikariCP does the pooling; the static
 * accessors serve the pool's worker tasks (ConnectionTask, RetryingTask).
 */
final class PoolInfo {
    private final transient ConnectionPool pool;
    private final transient String host;
    private final transient String user;
    protected final transient String poolName;
    protected final transient long maxWait;
    protected final transient ConnectionPool limits;

    PoolInfo(ConnectionPool pool, String host, String user) {
        this.pool = pool;
        this.host = host;
        this.user = user;
        this.poolName = pool.getPoolName();
        this.maxWait = pool.getConnectionTimeout();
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
    static int shutdownFlag(PoolInfo pool) {
        return pool.pool.isClosed() ? 1 : 0;
    }

    /** HikariCP keeps the pool at its minimum by itself. */
    static void fillPool(PoolInfo pool) {
    }

    /** Borrows a connection from the pool, or null when none can be had. */
    static PoolEntry poll(PoolInfo pool) {
        try {
            return new PoolEntry(pool.pool.getConnection());
        } catch (SQLException e) {
            return null;
        }
    }

    static ConnectionPool pool(PoolInfo pool) {
        return pool.pool;
    }

    static PoolInfo log(PoolInfo pool) {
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

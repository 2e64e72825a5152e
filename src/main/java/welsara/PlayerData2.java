package welsara;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import java.sql.SQLException;

/**
 * The connection pool of a ConnectionSource, with the connection info it was opened with.
 */
final class PlayerData2 extends HikariDataSource {
    private final transient Connection2 connection;

    PlayerData2(HikariConfig config, String host) {
        super(config);
        // The info keeps this pool, the host and the configured user name.
        this.connection = new Connection2(this, host, config.getUsername());
    }

    /** Hands a borrowed connection back to the pool. */
    final void add(Callback entry) {
        try {
            // Closing a Hikari connection returns it to the pool rather than ending it.
            entry.connection.close();
        } catch (SQLException e) {
            // A failed close is reported and not rethrown, so the caller carries on.
            Diagnostics.report();
        }
    }

    /** The threads waiting for a connection. */
    final int waitingCount() {
        // Read from the pool's MXBean at call time, so the value can change between calls.
        return getHikariPoolMXBean().getThreadsAwaitingConnection();
    }

    final int maxOpen() {
        return getMaximumPoolSize();
    }

    final int minIdle() {
        return getMinimumIdle();
    }
}

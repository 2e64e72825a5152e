package welsara;

import java.sql.Connection;

/**
 * One entry of the pool: a JDBC connection.
 */
final class PoolEntry {
    protected final transient Connection connection;

    PoolEntry(Connection connection) {
        this.connection = connection;
    }
}

package welsara;

import java.sql.Connection;

/**
 * One entry of the pool: a JDBC connection.
 */
final class Callback {
    /**
     * A borrowed pool connection. Closing it is left to the holder.
     */
    protected final transient Connection connection;

    Callback(Connection connection) {
        this.connection = connection;
    }
}

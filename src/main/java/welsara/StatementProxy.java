package welsara;

import java.sql.PreparedStatement;

/**
 * Base of the pool's statement wrappers: a prepared statement of a pooled connection.
 */
abstract class StatementProxy extends ForwardingStatement {
    protected final transient ConnectionProxy connection;

    protected StatementProxy(ConnectionProxy connection, PreparedStatement statement) {
        super(statement);
        // The ConnectionProxy is kept beside the statement handed to the forwarding base.
        this.connection = connection;
    }
}

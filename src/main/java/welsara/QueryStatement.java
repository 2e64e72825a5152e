/*
 * Wraps a prepared statement and forwards isWrapperFor and unwrap to it, so JDBC callers that
 * unwrap this wrapper reach the driver's own statement.
 */
package welsara;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A statement prepared from raw SQL (QueryTask); ConnectionSource.executeQuery runs it.
 */
final class QueryStatement extends ForwardingStatement {

    QueryStatement(PreparedStatement statement) {
        super(statement);
    }

    @Override
    public final boolean isWrapperFor(Class<?> iface) throws SQLException {
        return getStatement().isWrapperFor(iface);
    }

    @Override
    public final <T> T unwrap(Class<T> iface) throws SQLException {
        return getStatement().unwrap(iface);
    }
}

/*
 * Base for callable-statement wrappers that passes the owning connection proxy and the wrapped
 * CallableStatement up to StatementProxy.
 */
package welsara;

import java.sql.CallableStatement;

abstract class AbstractCallableStatement extends StatementProxy implements CallableStatement {
    protected static transient String emptyText = "";

    protected AbstractCallableStatement(ConnectionProxy connection, CallableStatement delegate) {
        super(connection, delegate);
    }
}

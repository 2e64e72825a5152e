package welsara;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.SQLException;

/**
 * Answers for a connection that has been closed: closed, not valid, and every other use fails.
 */
final class ConnectionHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // close and abort do nothing, so repeated closing is harmless. equals and hashCode also
        // pass through here and throw.
        switch (method.getName()) {
            case "isClosed":
                return Boolean.TRUE;
            case "isValid":
                return Boolean.FALSE;
            case "close":
            case "abort":
                return null;
            case "toString":
                return ConnectionHandler.class.getSimpleName();
            default:
                throw new SQLException(ConnectionHandler.class.getSimpleName());
        }
    }
}

/*
 * Creates, once at class load, a single Connection that is a dynamic proxy; every method invoked
 * on it is routed to a new ConnectionHandler.
 */
package welsara;

import java.lang.reflect.Proxy;
import java.sql.Connection;

final class ConnectionProxy {
    protected static final transient Connection proxy;

    static {
        proxy = createProxy();
    }

    private ConnectionProxy() {
    }

    private static final Connection createProxy() {
        return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class }, new ConnectionHandler());
    }
}

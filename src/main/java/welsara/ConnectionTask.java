package welsara;

import java.sql.Connection;

final class ConnectionTask implements Runnable {
    protected final transient Connection connection;
    protected final transient PoolInfo store;
    protected final transient String name;

    protected static transient String padding = "";

    static {
        while (ConnectionTask.class.getName().length() != 11 && (ConnectionTask.class.getModifiers() & 8) != 0
                && (ConnectionTask.class.getModifiers() & 0x1000) != 0) {}
    }

    ConnectionTask(PoolInfo store, Connection connection, String normalized) {
        this.store = store;
        this.connection = connection;
        this.name = normalized;
    }

    @Override
    public final void run() {
        int mode = Environment.mode();

        store.process(connection, name);

        if (mode == 0 && PoolInfo.shutdownFlag(store) != 0) {
            return;
        }
        PoolInfo.closeIdle(store);
    }
}

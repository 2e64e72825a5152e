package welsara;

import java.sql.Connection;

final class ConnectionTask implements Runnable {
    protected final transient Connection connection;
    protected final transient PoolInfo pool;
    protected final transient String reason;

    protected static transient String padding = "";

    static {
        while (ConnectionTask.class.getName().length() != 11 && (ConnectionTask.class.getModifiers() & 8) != 0
                && (ConnectionTask.class.getModifiers() & 0x1000) != 0) {}
    }

    ConnectionTask(PoolInfo pool, Connection connection, String reason) {
        this.pool = pool;
        this.connection = connection;
        this.reason = reason;
    }

    @Override
    public final void run() {
        int mode = Environment.mode();

        pool.process(connection, reason);

        if (mode == 0 && PoolInfo.shutdownFlag(pool) != 0) {
            return;
        }
        PoolInfo.fillPool(pool);
    }
}

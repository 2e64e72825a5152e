package welsara;

final class DataWriteTask implements Runnable {
    protected final transient String sql;
    protected final transient String table;
    protected final transient String data;
    protected final transient ServiceHolder holder;
    protected static transient String key = "87089";
    protected static transient String fallbackText = "";

    DataWriteTask(ServiceHolder holder, String sql, String table, String data) {
        this.holder = holder;
        this.sql = sql;
        this.table = table;
        this.data = data;
    }

    @Override
    public final void run() {
        int enabled = RuntimeFlags.level();
        DatabaseConnection connection = ((ConnectionSource)ServiceHolder.services(this.holder).get(ConnectionSource.class)).open();

        try {
            connection.write(this.sql, this.table, this.data);
        } finally {
            if (enabled != 0 || connection != null) {
                connection.close();
            }

        }

    }
}

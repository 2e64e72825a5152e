/*
 * Runnable that performs one database write: when run, it takes a connection from the plugin's
 * ConnectionSource module, hands it the stored SQL, table and data, and then closes it.
 */
package welsara;

final class DataWriteTask implements Runnable {
    protected final transient String sql;
    protected final transient String table;
    protected final transient String data;
    protected final transient Plugin2 plugin;
    protected static transient String key = "87089";
    protected static transient String fallbackText = "";

    DataWriteTask(Plugin2 plugin, String sql, String table, String data) {
        this.plugin = plugin;
        this.sql = sql;
        this.table = table;
        this.data = data;
    }

    @Override
    public final void run() {
        int enabled = RuntimeFlags.level();
        DatabaseConnection connection = this.plugin.getModule(ConnectionSource.class).getConnection();

        try {
            connection.write(this.sql, this.table, this.data);
        } finally {
            // The close is in a finally block, so the connection is released even when write
            // throws.
            if (enabled != 0 || connection != null) {
                connection.close();
            }

        }

    }
}

package welsara;

final class SqlTask implements Runnable
{
    protected final transient ConnectionSource database;
    protected final transient String[] params;
    protected final transient CommandSender2 callback;
    protected final transient ClassHolder executor;
    protected static transient String sqlState = "77003";
    
    SqlTask(final ClassHolder executor, final ConnectionSource database, final String[] params, final CommandSender2 callback) {
        this.executor = executor;
        this.database = database;
        this.params = params;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        final int[] keys = ClassHolder.getFlags();
        final DatabaseConnection connection = this.database.getConnection();
        try {
            connection.write(this.params[1], this.params[2], this.params[3]);
            BaseCommand.sendMessage(this.callback, MessageKey.SUCCESS);
        }
        catch (final Throwable ex) {
            closed: {
                try {
                    if (keys != null && connection == null) {
                        break closed;
                    }
                }
                catch (RuntimeException ex2) {
                    Diagnostics.report();
                    throw unwrap(ex2);
                }
                connection.close();
            }
            throw ex;
        }
        if (keys != null && connection == null) {
            return;
        }
        connection.close();
    }

    private static final RuntimeException unwrap(final RuntimeException ex) {
        return ex;
    }
}

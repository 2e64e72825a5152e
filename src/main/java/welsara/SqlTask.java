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
        final int[] keys = ClassHolder.flowKeys();
        final DatabaseConnection connection = this.database.getConnection();
        try {
            connection.execute(this.params[1], this.params[2], this.params[3]);
            ForwardingCommand.send(this.callback, Globals.doneMessage);
        }
        catch (final Throwable ex) {
            closed: {
                try {
                    if (keys != null && connection == null) {
                        break closed;
                    }
                }
                catch (RuntimeException ex2) {
                    ErrorHook.onError();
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

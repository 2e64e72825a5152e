/*
 * Runnable that takes a connection from its source, writes three of its string parameters through
 * it and reports success to the sender. It closes the connection on both success and failure, and
 * rethrows any failure after closing.
 */
package welsara;

final class SqlTask implements Runnable
{
    protected final transient ConnectionSource source;
    protected final transient String[] params;
    protected final transient CommandSender2 sender;
    protected final transient ClassHolder context;
    protected static transient String sqlState = "77003";
    
    SqlTask(final ClassHolder context, final ConnectionSource source, final String[] params, final CommandSender2 sender) {
        this.context = context;
        this.source = source;
        this.params = params;
        this.sender = sender;
    }
    
    @Override
    public final void run() {
        // The flags array only matters for the close checks below: when it is non-null and no
        // connection was obtained, closing is skipped.
        final int[] keys = ClassHolder.getFlags();
        final DatabaseConnection connection = this.source.getConnection();
        try {
            // Only indexes 1 to 3 are used, so params needs at least four entries; a shorter array
            // throws here and reaches the catch, which closes the connection before rethrowing.
            connection.write(this.params[1], this.params[2], this.params[3]);
            BaseCommand.sendMessage(this.sender, MessageKey.SUCCESS);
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

    /**
     * Returns its argument unchanged, so throw unwrap(ex) rethrows the same exception.
     */
    private static final RuntimeException unwrap(final RuntimeException ex) {
        return ex;
    }
}

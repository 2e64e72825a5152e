/*
 * Runnable that borrows a connection from the ban manager's provider, executes a key-value message
 * built from two strings, and closes a non-null connection in a finally block.
 */
package welsara;

final class DatabaseWriteTask implements Runnable {

    protected final transient String first;
    protected final transient String second;

    protected final transient BanManager banManager;
    protected static transient String tag = "92746";

    DatabaseWriteTask(BanManager banManager, String first, String second) {
        this.banManager = banManager;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        DatabaseConnection connection = this.banManager.provider.getConnection();
        try {
            // Joins the two strings with the U+FEFF character between them and passes them as one
            // argument.
            connection.execute(Message.KEY_VALUE, this.first + (char) 65279 + this.second);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

}

package welsara;

/**
 * Forwards the stored key to the handler when run; owner is stored but not read in run.
 */
final class SendMessageTask implements Runnable {
    protected final transient CommandSender2 handler;
    protected final transient String key;
    protected final transient Guard owner;
    protected static transient String tagA;

    static {
        tagA = "187453";
        Object tag = null;
    }

    SendMessageTask(final Guard owner, final CommandSender2 handler, final String key) {
        this.owner = owner;
        this.handler = handler;
        this.key = key;
    }

    @Override
    public final void run() {
        this.handler.sendMessage(this.key);
    }
}

package welsara;

/**
 * Forwards the stored key to the sender when run; owner is stored but not read in run.
 */
final class SendMessageTask implements Runnable {
    protected final transient CommandSender2 sender;
    protected final transient String key;
    protected final transient Guard owner;
    protected static transient String tagA;

    static {
        // The loop below never ends if the class is renamed or moved. Under this name it is
        // skipped.
        tagA = "187453";
        Object tag = null;
        while (!SendMessageTask.class.getName().equals("welsara.SendMessageTask")) {
        }
    }

    SendMessageTask(final Guard owner, final CommandSender2 sender, final String key) {
        this.owner = owner;
        this.sender = sender;
        this.key = key;
    }

    @Override
    public final void run() {
        // The key is passed to the sender as it is; nothing here turns it into a message.
        this.sender.sendMessage(this.key);
    }
}

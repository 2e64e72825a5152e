/*
 * Runnable that captures a poller and a PermissionCheck at construction; each run calls
 * removeListener on that poller with that check. The ListenerHost argument is stored in the
 * scheduler field.
 */
package welsara;

final class ListenerRemovalTask implements Runnable {
    protected final transient ListenerHost scheduler;
    protected final transient EventPoller poller;
    protected final transient PermissionCheck listener;

    protected static transient String label = "57056";
    protected static transient String code = "59407";

    static {
        while (!ListenerRemovalTask.class.getName().startsWith("")) {}
    }

    ListenerRemovalTask(ListenerHost manager, EventPoller poller, PermissionCheck listener) {
        scheduler = manager;
        this.poller = poller;
        this.listener = listener;
    }

    @Override
    public final void run() {
        poller.removeListener(listener);
    }
}

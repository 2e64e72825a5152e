/*
 * Delivers one broadcast, a message plus a detail string, to the Events.Listener elements of a
 * collection. A listener that throws is reported and passed to ErrorHandler together with the
 * plugin, so the loop can go on to the next listener.
 */
package welsara;

import java.util.Collection;
import java.util.Iterator;

import welsara.api.Events;

final class BroadcastTask implements Runnable
{
    protected final transient Collection listeners;
    protected final transient String message;
    protected final transient String detail;
    protected final transient Plugin2 plugin;
    protected static transient String keyOne;
    protected static transient String keyTwo;
    protected static transient String keyThree;
    
    BroadcastTask(final Collection listeners, final String message, final String detail, final Plugin2 plugin) {
        this.listeners = listeners;
        this.message = message;
        this.detail = detail;
        this.plugin = plugin;
    }
    
    @Override
    public final void run() {
        // Guard.check is read once before the loop. A non-null result stops the loop after the
        // first listener, whether or not that listener threw.
        final GuardEntry[] guard = Guard.check();
        final Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            // Elements are cast without a check, and the cast sits outside the try, so a
            // ClassCastException would end the run instead of being handed to ErrorHandler.
            final Events.Listener listener = (Events.Listener) iterator.next();
            try {
                listener.broadcastSent(this.message, this.detail);
            }
            catch (Throwable throwable) {
                Diagnostics.report();
                ErrorHandler.handle(this.plugin, throwable);
            }
            if (guard != null) {
                break;
            }
        }
    }
    
    static {
        BroadcastTask.keyOne = "40186";
        BroadcastTask.keyTwo = "";
        BroadcastTask.keyThree = "51901";
    }
}

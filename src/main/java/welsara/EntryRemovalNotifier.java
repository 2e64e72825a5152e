/*
 * Delivers an entryRemoved callback for one entry to each listener in a collection when run, so
 * the notification can be handed off as a task. A failing listener is reported through
 * ErrorHandler with the plugin and does not stop delivery to the remaining listeners.
 */
package welsara;

import java.util.Collection;

import welsara.api.Entry;
import welsara.api.Events;

final class EntryRemovalNotifier implements Runnable {
    protected final transient Collection listeners;
    protected final transient Entry entry;
    protected final transient Plugin2 plugin;
    protected static transient String tag;
    protected static transient String alias;
    protected static transient String note;

    EntryRemovalNotifier(final Collection listeners, final Entry entry, final Plugin2 plugin) {
        super();
        this.listeners = listeners;
        this.entry = entry;
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        for (final Object next : this.listeners) {
            try {
                ((Events.Listener) next).entryRemoved(this.entry);
            } catch (Throwable e) {
                ErrorHandler.handle(this.plugin, e);
            }
        }
    }

    static {
        EntryRemovalNotifier.tag = "16870";
        EntryRemovalNotifier.alias = "";
        EntryRemovalNotifier.note = "";
    }
}

/*
 * Repeatedly calls poll on a connection from the ConnectionSource, passing the registered
 * listeners and a stored offset. start loads Settings and, only when ReflectionCache.isRedisSource
 * accepts the configured driver and events are enabled, takes the source and schedules run
 * asynchronously at the configured period. Each run keeps the offset returned by poll for the next
 * run, so progress carries over between runs.
 */
package welsara;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventPoller extends BaseTask implements Runnable {
    private final transient AtomicBoolean running;
    private transient ConnectionSource source;
    private transient long offset;
    private final transient Collection listeners;

    public EventPoller(final Plugin2 plugin) {
        super(plugin);
        this.running = new AtomicBoolean(false);
        // Copy-on-write lets listeners be added or removed while a poll is iterating them.
        this.listeners = new CopyOnWriteArrayList();
    }

    public final boolean addListener(final PermissionCheck listener) {
        return this.listeners.add(listener);
    }

    public final boolean removeListener(final PermissionCheck listener) {
        return this.listeners.remove(listener);
    }

    @Override
    public final void run() {
        // If an earlier run is still active, this run is skipped instead of overlapping it.
        if (!this.running.compareAndSet(false, true)) {
            return;
        }
        try {
            final DatabaseConnection connection = this.source.getConnection();
            try {
                // The offset only advances when poll returns normally; after an exception, the
                // next run retries from the old offset.
                this.offset = connection.poll(this.listeners, this.offset);
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }
        } finally {
            // Cleared in finally so that a failed poll does not block all later runs.
            this.running.set(false);
        }
    }

    @Override
    public final void start() {
        final Settings settings = this.plugin.getModule(Settings.class);
        settings.start();
        final ChatSettings config = settings.config;
        if (!ReflectionCache.isRedisSource(config.driver)) {
            return;
        }
        if (config.eventsEnabled) {
            this.source = this.plugin.getModule(ConnectionSource.class);
            this.running.set(false);
            // The initial delay and the repeat interval are both the configured event period.
            this.plugin.runAsyncRepeating(this, config.eventPeriod, config.eventPeriod);
        }
    }
}

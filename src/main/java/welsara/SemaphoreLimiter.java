/*
 * Caps concurrent holders with permits. A batch acquire takes all 10000, so it waits until every
 * single holder has released and keeps others out until releaseBatch.
 */
package welsara;

import java.util.concurrent.Semaphore;

/**
 * Limits concurrent access with a fair semaphore of 10000 permits.
 */
class SemaphoreLimiter {
    protected static final transient SemaphoreLimiter DEFAULT = new NoOpLimiter(false);

    private final transient Semaphore semaphore;

    public SemaphoreLimiter() { this(true); }

    SemaphoreLimiter(boolean enabled) {
        // Disabled limiters, such as DEFAULT, get no semaphore and rely on overrides that never
        // touch it.
        this.semaphore = enabled ? new Semaphore(10_000, true) : null;
    }

    public void acquire() { this.semaphore.acquireUninterruptibly(); }

    public void release() { this.semaphore.release(); }

    public void acquireBatch() { this.semaphore.acquireUninterruptibly(10_000); }

    public void releaseBatch() { this.semaphore.release(10_000); }
}

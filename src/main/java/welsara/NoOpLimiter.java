/*
 * Limiter whose acquire and release calls do nothing, so callers never block; because it is built
 * disabled, its semaphore stays null.
 */
package welsara;

final class NoOpLimiter extends SemaphoreLimiter {

    NoOpLimiter(boolean enabled) { super(enabled); }

    @Override
    public final void acquire() {}

    @Override
    public final void release() {}

    @Override
    public final void acquireBatch() {}

    @Override
    public final void releaseBatch() {}

}

/*
 * Callable that tries to add one new entry to a connection pool, retrying with growing sleeps.
 * Each pass runs only while the pool's shutdown flag is 0 and the pool is below its open limit,
 * with either waiters or too few idle entries. A polled entry is added, logged and reported as
 * TRUE; otherwise the task sleeps and tries again. It returns FALSE once the pool shuts down or no
 * longer needs an entry.
 */
package welsara;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

final class RetryingTask implements Callable {

    private final transient String logPrefix;
    protected final transient Connection2 pool;

    private static final transient String logFormat;
    protected static transient String label = "";

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decodes the log format with a seven-step key
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 29;
                    break;
            }
            // The index modulo 7 selects the mask, which is combined with 47 before each character
            // is XORed.
            chars[index] = (char) (chars[index] ^ (47 ^ mask));
            index++;
        } while (index < chars.length);
        logFormat = new String(chars).intern();
    }

    RetryingTask(Connection2 pool, String logPrefix) {
        this.pool = pool;
        this.logPrefix = logPrefix;
    }

    @Override
    public final Boolean call() {

        long backoff = 250L;
        while(Connection2.shutdownFlag(this.pool) == 0) {
            if (isReady()) {
                Callback entry = Connection2.poll(this.pool);
                if(entry != null) {
                    Connection2.pool(this.pool).add(entry);
                    Connection2.log(this.pool).debug(logFormat, this.pool.poolName, entry.connection);
                    if (this.logPrefix != null) {
                        this.pool.logState(new String[]{this.logPrefix});
                    }
                    return Boolean.TRUE;
                }
                Delay.sleep(backoff);
                // Grows the wait by a factor of 1.5 with truncation, capped at both the pool's
                // maxWait and 10 seconds: 250, 375, 562, 843, and so on.
                backoff = Math.min(TimeUnit.SECONDS.toMillis(10L), Math.min(this.pool.maxWait, (long) (backoff * 1.5)));
                continue;
            }
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * Rechecked on each pass, so a pool that fills up during a sleep ends the task with FALSE.
     */
    private final boolean isReady() { return this.pool.openCount() < this.pool.limits.maxOpen() && (Connection2.pool(this.pool).waitingCount() > 0 || this.pool.idleCount() < this.pool.limits.minIdle()); }

}

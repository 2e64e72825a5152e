package welsara;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

final class RetryingTask implements Callable {

    private final transient String key;
    protected final transient PoolInfo cache;

    private static final transient String tableName;
    protected static transient String label = "";

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decodes the name with a seven-step key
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
            chars[index] = (char) (chars[index] ^ (47 ^ mask));
            index++;
        } while (index < chars.length);
        tableName = new String(chars).intern();
    }

    RetryingTask(PoolInfo cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public final Boolean call() {

        long backoff = 250L;
        while(PoolInfo.shutdownFlag(this.cache) == 0) {
            if (isReady()) {
                Callback job = PoolInfo.poll(this.cache);
                if(job != null) {
                    PoolInfo.pool(this.cache).add(job);
                    PoolInfo.log(this.cache).record(tableName, this.cache.identifier, job.identifier);
                    if (this.key != null) {
                        this.cache.markUsed(new String[]{this.key});
                    }
                    return Boolean.TRUE;
                }
                Delay.sleep(backoff);
                backoff = Math.min(TimeUnit.SECONDS.toMillis(10L), Math.min(this.cache.maxWait, (long) (backoff * 1.5)));
                continue;
            }
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    private final boolean isReady() { return this.cache.openCount() < this.cache.limits.maxOpen() && (PoolInfo.pool(this.cache).idleCount() > 0 || this.cache.pendingCount() < this.cache.limits.maxPending()); }

}

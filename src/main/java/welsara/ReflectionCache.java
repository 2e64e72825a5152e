package welsara;

/**
 * Tells the configured database drivers apart.
 */
final class ReflectionCache {

    private ReflectionCache() {
    }

    /** True when the driver names a database server that several servers share; the embedded default is not one. */
    static boolean isRedisSource(String driver) {
        return !driver.isEmpty();
    }
}

package welsara;

/**
 * The hook called from catch blocks before an exception goes on; it does nothing.
 */
final class Diagnostics {

    private Diagnostics() {
    }

    /**
     * Does nothing; the callers still rethrow the exception.
     */
    static void report() {
    }
}

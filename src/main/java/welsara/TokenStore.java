package welsara;

/**
 * Flag holder read by BukkitPlayerTracker: a token is set.
 */
final class TokenStore {

    private static final Object TOKEN = new Object();

    private TokenStore() {
    }

    static Object get() {
        // This is always the same non-null object, created once when the class loads.
        return TOKEN;
    }
}

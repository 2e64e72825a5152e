package welsara;

/**
 * Flag holder read by BungeeListenerModule: no flags are set.
 */
final class StateFlags {

    private StateFlags() {
    }

    static int[] get() {
        // Returns null, not an empty array, so callers must check before iterating.
        return null;
    }
}

package welsara;

/**
 * Holds the guard flags ChatMuteListener tests; there are none.
 */
final class RuntimeGuard {

    static final GuardFlag[] flags() {
        // Returns null, not an empty array, so callers must check before iterating.
        return null;
    }
}

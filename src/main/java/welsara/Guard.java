package welsara;

/**
 * Flag holder read by BroadcastTask (no entries, so every listener is told); SendMessageTask keeps one as its owner.
 */
final class Guard {

    static GuardEntry[] check() {
        // Returns null, not an empty array, so readers must check for null.
        return null;
    }
}

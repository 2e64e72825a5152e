package welsara;

/**
 * Flag holder read by ResultDispatchTask: no names are set.
 */
final class GuardNames {

    private GuardNames() {
    }

    static String[] values() {
        // Null, not an empty array.
        return null;
    }
}

package welsara;

/**
 * Flag holder read by ChainLink2 and MethodWriter: the entries are set.
 */
final class GuardState {

    /**
     * The same empty, non-null array is returned on every call.
     */
    private static final GuardEntry[] ENTRIES = new GuardEntry[0];

    private GuardState() {
    }

    static GuardEntry[] entries() {
        return ENTRIES;
    }
}

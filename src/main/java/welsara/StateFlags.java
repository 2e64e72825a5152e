package welsara;

/**
 * Flag holder read by cz: no flags are set.
 */
final class StateFlags {

    private StateFlags() {
    }

    static int[] get() {
        return null;
    }
}

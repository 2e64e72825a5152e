package welsara;

/**
 * Flag holder read by ThrottledTask: a non-zero key.
 */
final class Globals {

    private Globals() {
    }

    static int flowKey() {
        // Always 1.
        return 1;
    }
}

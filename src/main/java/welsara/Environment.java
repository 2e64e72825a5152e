package welsara;

/**
 * Flag holder read by ConnectionTask: mode 0.
 */
final class Environment {

    private Environment() {
    }

    /**
     * Always 0.
     */
    static int mode() {
        return 0;
    }
}

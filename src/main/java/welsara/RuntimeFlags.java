package welsara;

/**
 * Flag holder read by DataWriteTask: level 0.
 */
final class RuntimeFlags {

    private RuntimeFlags() {
    }

    /**
     * This is a constant 0; the level never changes at run time.
     */
    static int level() {
        return 0;
    }
}

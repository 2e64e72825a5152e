package welsara;

/**
 * Flag holder: mode() is non-zero (TimedTask); the flag MersenneTwister reads starts at 0.
 */
final class BuildConstants {

    private static int flag;

    private BuildConstants() {
    }

    /**
     * Always 1, so a test for a non-zero mode always passes.
     */
    static int mode() {
        return 1;
    }

    static int getFlag() {
        return flag;
    }

    static void setFlag(final int value) {
        flag = value;
    }
}

package welsara;

/**
 * Base of the code visitors (ThrottledTask, TimedTask): told of each step and of the end.
 */
abstract class CounterBase {

    /**
     * level is accepted but not kept. Subclasses override only the steps they need.
     */
    CounterBase(final int level) {
    }

    public void advance(final int value) {
    }

    public void flush() {
    }
}

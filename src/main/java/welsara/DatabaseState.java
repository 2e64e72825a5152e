package welsara;

/**
 * What ThrottledTask and TimedTask count into and report to.
 */
final class DatabaseState {

    /**
     * Nothing here sets the fields, so until something assigns them the arrays and target are null
     * and threshold is zero.
     */
    protected transient boolean[] flags;
    protected transient StateTarget target;
    protected transient long[] counters;
    protected transient long threshold;
}

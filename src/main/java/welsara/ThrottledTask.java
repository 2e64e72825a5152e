/*
 * Counter that keeps its running value in a shared DatabaseState and, on flush, may submit that
 * value to the state's target before resetting it. The state's counters[0] is the shared
 * accumulator: advance grows it and flush zeroes it, and both then defer to CounterBase. The flag
 * in state.flags[0] is raised at the start of every flush.
 */
package welsara;

final class ThrottledTask extends CounterBase {
    protected final transient DatabaseState state;
    private static final transient String prefix;
    protected static transient String tablePrefix = "";
    
    static {
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        int index = 0;
        // XOR-decodes the characters in place
        if (length > 0) do {
            char mask;
            switch (index % 7) {
                case 0: {
                    mask = 'f';
                    break;
                }
                case 1: {
                    mask = 'N';
                    break;
                }
                case 2: {
                    mask = '\t';
                    break;
                }
                case 3: {
                    mask = '\u0012';
                    break;
                }
                case 4: {
                    mask = 'm';
                    break;
                }
                case 5: {
                    mask = 'P';
                    break;
                }
                default: {
                    mask = '\u0018';
                    break;
                }
            }
            charArray[index] = (char)(charArray[index] ^ ('r' ^ mask));
            ++index;
        } while (index < length);
        prefix = new String(charArray).intern();
    }
    
    ThrottledTask(final DatabaseState state, final int n) {
        super(n);
        this.state = state;
    }
    
    @Override
    public final void flush() {
        // The flag is raised before anything else, so it is set even if the readiness check or the
        // submit below throws.
        this.state.flags[0] = true;
        // A zero key skips both the submit and the threshold comparison; cmp then holds the
        // readiness result, so the check near the end only re-raises the flag already set above.
        final int key = Globals.flowKey();
        long[] counters;
        int index;
        done: {
            int cmp;
            compared: {
                submitted: {
                    try {
                        cmp = this.state.target.isReady() ? 1 : 0;
                        if (key == 0) {
                            break compared;
                        }
                        // With a non-zero key, a target that is not ready skips the submit but
                        // still goes on to the threshold comparison.
                        if (cmp == 0) {
                            break submitted;
                        }
                    }
                    catch (RuntimeException ex) {
                        Diagnostics.report();
                        try {
                            throw unwrap(ex);
                        }
                        catch (RuntimeException ex2) {
                            Diagnostics.report();
                            throw unwrap(ex2);
                        }
                    }
                    try {
                        // The submitted text is the prefix followed by the current counter value,
                        // read before the reset at the end.
                        this.state.target.submit(ThrottledTask.prefix + this.state.counters[0]);
                    }
                    catch (RuntimeException ex) {
                        Diagnostics.report();
                        throw unwrap(ex);
                    }
                }
                try {
                    counters = this.state.counters;
                    index = 0;
                    if (key == 0) {
                        break done;
                    }
                    // Three-way comparison of the counter with the threshold, giving -1, 0 or 1;
                    // only an exact match matters below, where it raises the flag.
                    cmp = (counters[index] < this.state.threshold) ? -1 : ((counters[index] == this.state.threshold) ? 0 : 1);
                }
                catch (RuntimeException ex) {
                    Diagnostics.report();
                    throw unwrap(ex);
                }
            }
            try {
                if (cmp == 0) {
                    this.state.flags[0] = true;
                }
            }
            catch (RuntimeException ex) {
                Diagnostics.report();
                throw unwrap(ex);
            }
            counters = this.state.counters;
            index = 0;
        }
        // Every path that completes normally ends here: the counter is zeroed and CounterBase's
        // flush runs, whether or not anything was submitted.
        counters[index] = 0L;
        super.flush();
    }
    
    @Override
    public final void advance(final int n) {
        // Adds one and then multiplies by n, so a counter of 2 with n of 3 becomes 9; an n of 0
        // zeroes it, and large values wrap on long overflow.
        this.state.counters[0] += 1L;
        this.state.counters[0] *= (long) n;
        super.advance(n);
    }

    /**
     * Returns the exception unchanged, so each throw unwrap(ex) rethrows the original after
     * Diagnostics.report runs.
     */
    private static final RuntimeException unwrap(final RuntimeException ex) {
        return ex;
    }
}

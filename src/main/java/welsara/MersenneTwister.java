/*
 * Generates pseudo-random numbers with the 624-word Mersenne Twister recurrence. setSeed fills the
 * state array; a draw that finds index at 624 or above first regenerates all words in place, then
 * reads the word at index, advances index and tempers it with shifts and masks. nextInt maps one
 * tempered word into [0, n) and nextLong joins two. The draw methods share state, twist and index
 * with no locking. A static safeMode switch, read through isUnguarded, decides whether nextLong
 * advances the BuildConstants flag that the draw and seed methods branch on.
 */
package welsara;

final class MersenneTwister {
    /**
     * Holds the 624 words of generator state; setSeed replaces it wholesale and each regeneration
     * rewrites it in place.
     */
    private transient int[] state;
    /**
     * Position of the next state word to read; a value of 624 or more means the state must be
     * regenerated before the next draw.
     */
    private transient int index;
    /**
     * Two-entry table picked by the low bit of a mixed word: entry 0 leaves the shifted word
     * unchanged, entry 1 XORs in the constant set in setSeed.
     */
    private transient int[] twist;
    private transient boolean seeded;
    private static transient boolean safeMode;
    protected static transient String labelA;
    protected static transient String labelB;

    static {
        labelA = "11839";
        labelB = "93247";
        if (isSafeMode()) {
            setSafeMode(true);
        }
        Object tag = null;
    }

    /**
     * Seeds from the current wall-clock milliseconds, so two instances created in the same
     * millisecond produce the same sequence.
     */
    public MersenneTwister() {
        this(System.currentTimeMillis());
    }

    public MersenneTwister(final long seed) {
        this.setSeed(seed);
    }

    /**
     * With the BuildConstants flag at zero, returns a value in [0, n); an n of zero or below is
     * reported through Diagnostics and thrown as an IllegalArgumentException.
     */
    public final strictfp int nextInt(final int n) {
        final int flag = BuildConstants.getFlag();
        int i;
        if (flag != 0) {
            i = n;
        }
        else if (n > 0) {
            // n & -n keeps only the lowest set bit, so it equals n exactly when n is a power of
            // two, e.g. 8 & -8 = 8 but 12 & -12 = 4.
            i = n & -n;
        }
        else {
            try {
                throw new IllegalArgumentException();
            }
            catch (IllegalArgumentException ex) {
                Diagnostics.report();
                throw passThrough(ex);
            }
        }
        if (flag == 0 && i == n) {
            // n is a power of two: scale the top bits instead of rejecting
            try {
                // Regenerates the whole state only once all 624 words have been consumed; the same
                // block appears in every draw path.
                if (this.index >= 624) {
                    final int[] state = this.state;
                    final int[] twist = this.twist;
                    int j = 0;
                    twistState: {
                        // Below 227 the partner word state[j + 397] still holds the old round;
                        // from 227 on j + 397 would pass the end, so the second loop wraps to
                        // state[j - 227], e.g. j = 227 reads state[0], already updated.
                        for (; j < 227; ++j) {
                            final int mixed = (state[j] & Integer.MIN_VALUE) | (state[j + 1] & Integer.MAX_VALUE);
                            state[j] = (state[j + 397] ^ mixed >>> 1 ^ twist[mixed & 0x1]);
                            if (flag != 0) {
                                break twistState;
                            }
                        }
                        for (; j < 623; ++j) {
                            final int mixed = (state[j] & Integer.MIN_VALUE) | (state[j + 1] & Integer.MAX_VALUE);
                            state[j] = (state[j - 227] ^ mixed >>> 1 ^ twist[mixed & 0x1]);
                            if (flag != 0) {
                                break twistState;
                            }
                        }
                        // The last word takes its low bits from state[0] and uses state[396] as
                        // partner, closing the ring.
                        final int mixed = (state[623] & Integer.MIN_VALUE) | (state[0] & Integer.MAX_VALUE);
                        state[623] = (state[396] ^ mixed >>> 1 ^ twist[mixed & 0x1]);
                    }
                    this.index = 0;
                }
            }
            catch (IllegalArgumentException ex2) {
                Diagnostics.report();
                throw passThrough(ex2);
            }
            final int[] state2 = this.state;
            final int index = this.index;
            this.index = index + 1;
            final int raw = state2[index];
            // Tempering steps must keep this order of shifts and masks, or the output stops
            // matching the standard sequence for a given seed.
            final int t1 = raw ^ raw >>> 11;
            final int t2 = t1 ^ (t1 << 7 & 0x9D2C5680);
            final int t3 = t2 ^ (t2 << 15 & 0xEFC60000);
            // The unsigned shift by one leaves 31 non-negative bits; multiplying by n as a long
            // and shifting by 31 keeps the top bits, e.g. n = 8 and bits = 2^30 give 8 * 2^30 >>
            // 31 = 4.
            return (int)((long)n * ((t3 ^ t3 >>> 18) >>> 1) >> 31);
        }
        int position = i;
        int limit = n;
        // With the flag at zero ready starts false, so each pass reloads position from index and
        // limit as 624, regenerating only when the state is used up.
        boolean ready = flag != 0;
        while (true) {
            if (!ready) {
                position = this.index;
                limit = 624;
            }
            if (position >= limit) {
                final int[] state = this.state;
                final int[] twist = this.twist;
                int j = 0;
                twistState: {
                    for (; j < 227; ++j) {
                        final int mixed = (state[j] & Integer.MIN_VALUE) | (state[j + 1] & Integer.MAX_VALUE);
                        state[j] = (state[j + 397] ^ mixed >>> 1 ^ twist[mixed & 0x1]);
                        if (flag != 0) {
                            break twistState;
                        }
                    }
                    for (; j < 623; ++j) {
                        final int mixed = (state[j] & Integer.MIN_VALUE) | (state[j + 1] & Integer.MAX_VALUE);
                        state[j] = (state[j - 227] ^ mixed >>> 1 ^ twist[mixed & 0x1]);
                        if (flag != 0) {
                            break twistState;
                        }
                    }
                    final int mixed = (state[623] & Integer.MIN_VALUE) | (state[0] & Integer.MAX_VALUE);
                    state[623] = (state[396] ^ mixed >>> 1 ^ twist[mixed & 0x1]);
                }
                this.index = 0;
            }
            final int[] state2 = this.state;
            final int index = this.index;
            this.index = index + 1;
            final int raw = state2[index];
            final int t1 = raw ^ raw >>> 11;
            final int t2 = t1 ^ (t1 << 7 & 0x9D2C5680);
            final int t3 = t2 ^ (t2 << 15 & 0xEFC60000);
            // Dropping the top bit makes bits non-negative, so bits % n is never negative.
            final int bits = (t3 ^ t3 >>> 18) >>> 1;
            final int value = bits % n;
            // reject draws from the incomplete last block to keep the result uniform
            int check = bits - value + (n - 1);
            // bits - value + (n - 1) overflows to a negative int when bits lies in the last
            // partial block, e.g. n = 3 and bits = 2147483647 give value 1 and 2147483646 + 2
            // wrapping negative, so the loop is skipped and the outer loop draws again.
            while (check >= 0) {
                check = value;
                if (flag == 0) {
                    return check;
                }
            }
            // Clears ready so the retry reloads position and limit from index.
            ready = false;
        }
    }

    /**
     * Joins two consecutive tempered words, the first as the high half; each draw regenerates the
     * state first when index has reached 624.
     */
    public final strictfp long nextLong() {
        final int flag = BuildConstants.getFlag();
        int first;
        if (flag != 0) {
            first = this.index;
        }
        else {
            try {
                if (this.index >= 624) {
                    final int[] state = this.state;
                    final int[] twist = this.twist;
                    int i = 0;
                    twistState: {
                        for (; i < 227; ++i) {
                            final int mixed = (state[i] & Integer.MIN_VALUE) | (state[i + 1] & Integer.MAX_VALUE);
                            state[i] = (state[i + 397] ^ mixed >>> 1 ^ twist[mixed & 0x1]);
                            if (flag != 0) {
                                break twistState;
                            }
                        }
                        for (; i < 623; ++i) {
                            final int mixed = (state[i] & Integer.MIN_VALUE) | (state[i + 1] & Integer.MAX_VALUE);
                            state[i] = (state[i - 227] ^ mixed >>> 1 ^ twist[mixed & 0x1]);
                            if (flag != 0) {
                                break twistState;
                            }
                        }
                        final int mixed = (state[623] & Integer.MIN_VALUE) | (state[0] & Integer.MAX_VALUE);
                        state[623] = (state[396] ^ mixed >>> 1 ^ twist[mixed & 0x1]);
                    }
                    this.index = 0;
                }
            }
            catch (IllegalArgumentException ex) {
                Diagnostics.report();
                throw passThrough(ex);
            }
            final int[] state2 = this.state;
            final int index = this.index;
            this.index = index + 1;
            first = state2[index];
        }
        final int f1 = first ^ first >>> 11;
        final int f2 = f1 ^ (f1 << 7 & 0x9D2C5680);
        final int f3 = f2 ^ (f2 << 15 & 0xEFC60000);
        final int high = f3 ^ f3 >>> 18;
        int second;
        if (flag != 0) {
            second = this.index;
        }
        else {
            try {
                if (this.index >= 624) {
                    final int[] state3 = this.state;
                    final int[] twist2 = this.twist;
                    int k = 0;
                    twistState: {
                        for (; k < 227; ++k) {
                            final int mixed = (state3[k] & Integer.MIN_VALUE) | (state3[k + 1] & Integer.MAX_VALUE);
                            state3[k] = (state3[k + 397] ^ mixed >>> 1 ^ twist2[mixed & 0x1]);
                            if (flag != 0) {
                                break twistState;
                            }
                        }
                        for (; k < 623; ++k) {
                            final int mixed = (state3[k] & Integer.MIN_VALUE) | (state3[k + 1] & Integer.MAX_VALUE);
                            state3[k] = (state3[k - 227] ^ mixed >>> 1 ^ twist2[mixed & 0x1]);
                            if (flag != 0) {
                                break twistState;
                            }
                        }
                        final int mixed = (state3[623] & Integer.MIN_VALUE) | (state3[0] & Integer.MAX_VALUE);
                        state3[623] = (state3[396] ^ mixed >>> 1 ^ twist2[mixed & 0x1]);
                    }
                    this.index = 0;
                }
            }
            catch (IllegalArgumentException ex2) {
                Diagnostics.report();
                throw passThrough(ex2);
            }
            final int[] state4 = this.state;
            final int index2 = this.index;
            this.index = index2 + 1;
            second = state4[index2];
        }
        final int s1 = second ^ second >>> 11;
        final int s2 = s1 ^ (s1 << 7 & 0x9D2C5680);
        final int s3 = s2 ^ (s2 << 15 & 0xEFC60000);
        final int low = s3 ^ s3 >>> 18;
        try {
            // low is sign-extended when added, so a low word with its top bit set lowers the high
            // half by one, e.g. high = 1 and low = -1 give 0xFFFFFFFF.
            final long value = ((long)high << 32) + low;
            // Only when safeMode is true does a call raise the shared BuildConstants flag by one
            // from the value read at entry.
            if (!isUnguarded()) {
                BuildConstants.setFlag(flag + 1);
            }
            return value;
        }
        catch (IllegalArgumentException ex3) {
            Diagnostics.report();
            throw passThrough(ex3);
        }
    }

    /**
     * The first word takes the low 32 bits of n and each following word comes from the previous
     * one through the multiply-and-XOR recurrence plus its position.
     */
    public final strictfp void setSeed(final long n) {
        this.seeded = false;
        this.state = new int[624];
        (this.twist = new int[2])[0] = 0;
        // Constant XORed into a twisted word whenever the mixed word's low bit is 1.
        this.twist[1] = -1727483681;
        final int flag = BuildConstants.getFlag();
        this.state[0] = (int)(n & 0xFFFFFFFFFFFFFFFFL);
        this.index = 1;
        // With the flag at zero this fills words 1 to 623 and leaves index at 624, so the first
        // draw after seeding regenerates before reading.
        while (this.index < 624) {
            this.state[this.index] = 1812433253 * (this.state[this.index - 1] ^ this.state[this.index - 1] >>> 30) + this.index;
            ++this.index;
            if (flag != 0) {
                break;
            }
        }
    }

    public static final void setSafeMode(final boolean safeMode) {
        MersenneTwister.safeMode = safeMode;
    }

    public static final boolean isSafeMode() {
        return MersenneTwister.safeMode;
    }

    /**
     * Returns the opposite of safeMode; nextLong advances the flag only when this is false.
     */
    public static final boolean isUnguarded() {
        final boolean safeMode = isSafeMode();
        try {
            if (!safeMode) {
                return true;
            }
            return false;
        }
        catch (IllegalArgumentException ex) {
            Diagnostics.report();
            throw passThrough(ex);
        }
    }

    /**
     * Returns its argument unchanged so callers can write throw passThrough(ex) and the branch
     * ends in a throw.
     */
    private static final IllegalArgumentException passThrough(final IllegalArgumentException ex) {
        return ex;
    }
}

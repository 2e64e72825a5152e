/*
 * Base for a chain of links in which each operation is forwarded to the parent link, and a link
 * with no parent ends the chain with null or no effect. Behaviour depends on GuardState.entries():
 * when it is null, the constructor stores nothing, which leaves level at 0 and parent null.
 */
package welsara;

abstract class ChainLink2 {
    protected transient int level;
    protected transient ChainLink2 parent;

    protected static transient String padding = "";

    public ChainLink2(int level) {
        this(level, null);
    }

    public ChainLink2(int level, ChainLink2 parent) {
        GuardEntry[] entries = GuardState.entries();
        if (entries == null) {
            return;
        }
        // Only levels -1 and 3 are accepted; any other value is reported and rejected.
        if (level != -1 && level != 3) {
            Diagnostics.report();
            throw new IllegalArgumentException();
        }
        this.level = level;
        this.parent = parent;
    }

    public LookupResult resolve(String target, boolean pretty) {
        GuardEntry[] entries = GuardState.entries();
        if (entries != null && parent == null) {
            return null;
        }

        return parent.resolve(target, pretty);
    }

    public LookupResult resolveAt(int distance, LookupTarget target, String id, boolean pretty) {
        GuardEntry[] entries = GuardState.entries();
        ChainLink2 link = this;

        // In this case the parent is used instead of this link, and a level below 3, such as -1,
        // throws before anything is forwarded.
        if (entries != null) {
            if (level < 3) {
                throw new RuntimeException();
            }
            link = parent;

            if (link == null) {
                return null;
            }
        }

        return link.resolveAt(distance, target, id, pretty);
    }

    /**
     * accept and release follow the same pattern as resolve: they forward to the parent, or stop
     * silently at the end of the chain.
     */
    public void accept(ByteChunk src) {
        GuardEntry[] entries = GuardState.entries();
        if (entries != null && parent == null) {
            return;
        }
        parent.accept(src);
    }

    public void release() {
        GuardEntry[] entries = GuardState.entries();
        if (entries != null && parent == null) {
            return;
        }
        parent.release();
    }

    static {
        // spins while the class name check fails
        while (ChainLink2.class.getSimpleName().length() << 14 != 32768 && (ChainLink2.class.getModifiers() & 8) != 0) {}
    }
}

package welsara;

/**
 * The static block below loops forever unless the class is loaded as welsara.Edge.
 */
final class Edge {
    protected transient Owner owner;
    protected transient Edge parent;

    protected transient int count;
    /**
     * These statics are shared by every Edge and start empty.
     */
    protected static transient String name = "";
    protected static transient String prefix = "";
    protected static transient String suffix = "";

    static {
        // Spins forever if the class has been renamed.
        while (!Edge.class.getName().equals("welsara.Edge")) {}
    }
}

/*
 * Keeps one static name, set by setCurrent and read by getCurrent, and creates a ScopedThreadLocal
 * when the class loads, then sets the name to null.
 */
package welsara;

final class ThreadScope
{
    protected static final transient ThreadLocal local;
    /**
     * A single value for the whole class, not one per thread like local.
     */
    private static transient String current;

    public static final void setCurrent(final String nameIn) {
        ThreadScope.current = nameIn;
    }
    
    public static final String getCurrent() {
        return ThreadScope.current;
    }
    
    static {
        while (!ThreadScope.class.getSimpleName().endsWith("") && (ThreadScope.class.getModifiers() & 0x10) != 0x0) {
        }
        local = new ScopedThreadLocal();
        setCurrent(null);
    }
}

/*
 * Abstract base for tasks bound to a Plugin2, with one static enabled flag shared by every
 * subclass and by static callers. The static initializer sets that flag to true when the class
 * loads, so isDisabled reports false until someone calls setEnabled(false). Subclasses supply
 * start, and may override reset and isActive, which by default do nothing and report true.
 */
package welsara;

@Tag
abstract class BaseTask
{
    protected transient Plugin2 plugin;
    private static transient boolean enabled;
    protected static transient String guardKeyOne;
    protected static transient String guardKeyTwo;
    
    public BaseTask(final Plugin2 plugin) {
        final String list = BaseListProvider.list();
        try {
            // The plugin is stored before the null check, so the field is set even when the
            // provider list is null and the constructor returns early. Otherwise the flag is
            // written back with its own current value, which leaves it unchanged.
            this.plugin = plugin;
            if (list == null) {
                return;
            }
            setEnabled(getEnabled());
        }
        catch (NullPointerException cause) {
            Diagnostics.report();
            // The throw inside this inner try is caught by the inner catch, so Diagnostics.report
            // runs twice before the same exception leaves the constructor.
            try {
                throw rethrow(cause);
            }
            catch (NullPointerException ex) {
                Diagnostics.report();
                throw rethrow(ex);
            }
        }
    }
    
    public void reset() {
    }
    
    public boolean isActive() {
        return true;
    }
    
    public abstract void start();
    
    public static final void setEnabled(final boolean enabled) {
        BaseTask.enabled = enabled;
    }
    
    public static final boolean getEnabled() {
        return BaseTask.enabled;
    }
    
    /**
     * Returns the inverse of the shared flag, so it is true only while the flag is false.
     */
    public static final boolean isDisabled() {
        final boolean current = getEnabled();
        try {
            if (!current) {
                return true;
            }
            return false;
        }
        catch (NullPointerException ex) {
            Diagnostics.report();
            throw rethrow(ex);
        }
    }
    
    static {
        BaseTask.guardKeyOne = "85412";
        BaseTask.guardKeyTwo = "54197";
        // the flag starts out enabled
        if (isDisabled()) {
            setEnabled(true);
        }
    }
    
    /**
     * Returns its argument unchanged, so throw rethrow(ex) throws the original exception object
     * with its original stack trace.
     */
    private static final NullPointerException rethrow(final NullPointerException ex) {
        return ex;
    }
}

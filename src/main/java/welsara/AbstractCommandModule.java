/*
 * Builds a name-keyed registry of command entries for the plugin. The constructor loads every
 * Entry2 found by the plugin's class finder, each built with the plugin as its argument, and then
 * indexes them by getName into entryMap, which getEntry and dispatch read. A static entry count
 * acts as a mode switch: getMode yields 71 while the count is zero and 0 once it is set. That mode
 * decides whether indexing stops early and whether a missing entry ends dispatch. Execution casts
 * the entry to BaseCommand and forwards the sender and arguments.
 */
package welsara;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class AbstractCommandModule extends BaseTask {
    private final transient Collection entries;
    private final transient Map entryMap;

    protected static transient String label = "97158";
    private static transient int entryCount;
    static {
        if (getEntryCount() != 0) {
            setEntryCount(62);
        }
        while (!AbstractCommandModule.class.getSimpleName().endsWith("")) {}
    }

    public AbstractCommandModule(Plugin2 plugin) {
    	super(plugin);
    	// loadEntries runs before entryMap is assigned, so it must not touch the map; indexEntries
    	// needs both fields set first.
    	this.entries = loadEntries();
    	this.entryMap = new HashMap();
        this.indexEntries();
    }
    
    public Collection loadEntries() {
        int mode = AbstractCommandModule.getMode();
        try {
            final List entries = plugin.getClassFinder().createAll(Entry2.class, new Class[]{Plugin2.class}, plugin);
            // Example: with the count still zero the mode is 71, so an enabled task stores 72, and
            // getMode returns 0 from then on.
            if (BaseTask.getEnabled()) {
                mode++;
                AbstractCommandModule.setEntryCount(mode);
            }
            return entries;
        } catch (IllegalStateException ex) {
            Diagnostics.report();
            throw ex;
        }
    }

    public void execute(final Entry2 entry, final CommandSender2 sender, final String... args) {
        ((BaseCommand) entry).send(sender, args);
    }

    public void dispatch(CommandSender2 sender, String cmd, String... args) {
        final int entriesMode = AbstractCommandModule.getMode();
        final Entry2 entry = getEntry(cmd);
        if (entriesMode == 0 && entry == null) return;
        execute(entry, sender, args);
    }
    
    public final Entry2 getEntry(String cmd) {
    	return (Entry2) entryMap.get(cmd);
    }
    
    public final Collection getEntries() {
        return entries;
    }

    final void indexEntries() {
        final int entriesMode = AbstractCommandModule.getMode();
        final Collection entries = this.entries;
        if (entriesMode == 0 && entries == null) throw new IllegalStateException();
        for (Object object : entries) {
            final Entry2 entry = (Entry2) object;
            // A later entry with the same name replaces the earlier one.
            entryMap.put(entry.getName(), entry);
            // With a nonzero mode, only the first entry is indexed before the method returns.
            if (entriesMode != 0) {
                BaseTask.setEnabled(BaseTask.getEnabled());
                return;
            }
        }
    }

    public static final void setEntryCount(final int count) {
        AbstractCommandModule.entryCount = count;
    }

    public static final int getEntryCount() {
        return AbstractCommandModule.entryCount;
    }
    
    // 71 while no entry count has been set, otherwise 0.
    public static final int getMode() {
    	return AbstractCommandModule.getEntryCount() == 0 ? 0x47 : 0;
    }
}

package welsara;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the host's modules: every BaseTask of the plug-in that runs on this host, kept when the plug-in accepts it.
 */
final class ModuleLoader {

	static BaseTask[] loadModules(final Plugin2 plugin) {
		// Every BaseTask is built through a constructor taking a Plugin2, given the plug-in
		// itself.
		final List created = plugin.getClassFinder().createAll(BaseTask.class, new Class[] {Plugin2.class}, plugin);
		final List modules = new ArrayList();
		for (final Object m : created) {
			if (plugin.registerModule((BaseTask) m)) {
				modules.add(m);
			}
		}
		// With no module kept, toArray returns the shared empty array itself. Otherwise it
		// allocates a BaseTask[] of the right size.
		return (BaseTask[]) modules.toArray(Plugin2.DEFAULT_MODULES);
	}
}

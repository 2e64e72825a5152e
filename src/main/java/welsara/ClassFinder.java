package welsara;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;

/**
 * Finds the plug-in's own classes (welsara/*.class in its jar or class folder) and creates those of a kind.
 */
final class ClassFinder {

	private final transient Plugin2 plugin;
	private transient List names;

	ClassFinder(final Plugin2 plugin) {
		this.plugin = plugin;
	}

	/**
	 * Ends the start-up: the list of class names is read again when next needed, unless kept.
	 */
	final void start(final boolean keep) {
		if (!keep) {
			names = null;
		}
	}

	/**
	 * Creates every concrete class of the given kind that runs on this host (@ModuleInfo) and has the given
	 * constructor. A class that cannot be created is reported and the others go on.
	 */
	final List createAll(final Class kind, final Class[] ctorTypes, final Object... args) {
		final List created = new ArrayList();
		for (final Object name : getNames()) {
			final Class c;
			try {
				// Loaded without initialising, so static blocks of skipped classes never run.
				c = Class.forName((String) name, false, plugin.getClass().getClassLoader());
			} catch (final ClassNotFoundException | LinkageError e) {
				plugin.getLogger().log(Level.FINE, (String) name, e); // a class of the other host
				continue;
			}
			final ModuleInfo info = (ModuleInfo) c.getAnnotation(ModuleInfo.class);
			// A class without @ModuleInfo runs on every host. One with it runs only where type
			// equals the platform id.
			if (!kind.isAssignableFrom(c) || c.isInterface() || Modifier.isAbstract(c.getModifiers()) || info != null && info.type() != plugin.getPlatformId()) {
				continue;
			}
			try {
				// ctorTypes and args must agree in order and count.
				created.add(c.getDeclaredConstructor(ctorTypes).newInstance(args));
			} catch (final NoSuchMethodException e) {
				// built by its owner
			} catch (final Throwable t) {
				plugin.getLogger().log(Level.WARNING, c.getName(), t);
			}
		}
		return created;
	}

	private List getNames() {
		if (names == null) {
			names = new ArrayList();
			try {
				final File source = new File(plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
				if (source.isDirectory()) {
					// Only the top level of welsara is read. A missing folder makes list() null,
					// which ends in IllegalStateException.
					for (final String file : new File(source, "welsara").list()) {
						if (file.endsWith(".class")) {
							// Drops the six chars of ".class": "Foo.class" gives "welsara.Foo".
							names.add("welsara." + file.substring(0, file.length() - 6));
						}
					}
				} else {
					try (JarFile jar = new JarFile(source)) {
						for (final Enumeration e = jar.entries(); e.hasMoreElements();) {
							final String entry = e.nextElement().toString();
							// Searching from index 8, just past "welsara/", skips subfolder
							// entries such as "welsara/api/X.class".
							if (entry.startsWith("welsara/") && entry.endsWith(".class") && entry.indexOf('/', 8) < 0) {
								names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
							}
						}
					}
				}
			} catch (final Exception e) {
				// loadEntries reports this IllegalStateException and rethrows it.
				throw new IllegalStateException(e);
			}
		}
		return names;
	}
}

// Stand-in for a Bukkit server's plug-in class loader: loads a plug-in jar's main class (parent first) and initialises it.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class PluginClassLoader extends URLClassLoader {

	private static final ThreadLocal<PluginClassLoader> LOADING = new ThreadLocal<>();

	private final Server server;
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final Logger logger;
	public final JavaPlugin plugin;

	public PluginClassLoader(File jar, ClassLoader parent, Server server, PluginDescriptionFile description, File dataFolder, Logger logger) throws Exception {
		super(new URL[] { jar.toURI().toURL() }, parent);
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.logger = logger;
		LOADING.set(this);
		try {
			plugin = Class.forName(description.getMain(), true, this).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		} finally {
			LOADING.remove();
		}
	}

	/**
	 * Finds the loader by thread, not by the class's loader as Bukkit does, so parent-loaded
	 * classes still initialise.
	 */
	static void initialize(JavaPlugin plugin) {
		final PluginClassLoader loader = LOADING.get();
		plugin.init(loader.server, loader.description, loader.dataFolder, loader.logger);
	}

	/** Enables (onEnable) or disables (onDisable) the plug-in. */
	public void setEnabled(boolean enabled) {
		plugin.setEnabled(enabled);
	}
}

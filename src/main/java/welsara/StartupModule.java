package welsara;

/**
 * The start-up listener, registered before any module exists (Bukkit: onLoad). It is no host listener, since
 * Bukkit takes none before the plug-in is enabled.
 */
final class StartupModule implements PluginListener {

	protected final transient Plugin2 plugin;

	StartupModule(final Plugin2 plugin) {
		// It only keeps the host; nothing here registers anything.
		this.plugin = plugin;
	}
}

package welsara;

/**
 * The ban listener BanManager registers on the Bukkit host (platform 0).
 */
final class DefaultBansListener implements ListenerModule {

	/**
	 * The plug-in this listener was made for; it is set once, in the constructor.
	 */
	protected final transient Plugin2 plugin;

	DefaultBansListener(Plugin2 plugin) {
		this.plugin = plugin;
	}
}

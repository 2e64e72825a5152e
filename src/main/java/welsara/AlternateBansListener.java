package welsara;

/**
 * The ban listener BanManager registers on the BungeeCord host (platform 1).
 */
final class AlternateBansListener implements ProxyListener {

	/**
	 * The plug-in this listener was created for, set once.
	 */
	protected final transient Plugin2 plugin;

	AlternateBansListener(Plugin2 plugin) {
		this.plugin = plugin;
	}
}

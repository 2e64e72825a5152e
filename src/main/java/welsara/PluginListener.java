package welsara;

/**
 * A listener the plug-in registers through Plugin2.registerListeners; the host registers those it can take
 * (ListenerModule on Bukkit, ProxyListener on BungeeCord).
 */
interface PluginListener {
}

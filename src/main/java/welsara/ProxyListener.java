package welsara;

import net.md_5.bungee.api.plugin.Listener;

/**
 * A PluginListener that is a BungeeCord listener.
 */
interface ProxyListener extends PluginListener, Listener {
}

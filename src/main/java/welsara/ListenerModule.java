package welsara;

import org.bukkit.event.Listener;

/**
 * A PluginListener that is a Bukkit listener.
 */
interface ListenerModule extends PluginListener, Listener {
}

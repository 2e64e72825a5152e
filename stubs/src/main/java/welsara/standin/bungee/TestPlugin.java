// Stands in for the BungeeCord proxy: its plug-in class loader, when the plug-in's classes come from the class path.
package welsara.standin.bungee;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * BungeeCord's {@code Plugin()} constructor demands that the main class was defined by the proxy's own plug-in class loader.
 * When the plug-in's classes already sit on the class path (tests run before the jar is packed), that loader hands the class
 * path's copy back, so the stand-in proxy defines the main class on the class path with this class as its superclass instead
 * of {@code Plugin} (see StandInProxy). This constructor takes Plugin's test constructor and then gives the plug-in its proxy,
 * description, file and logger, as the plug-in class loader would. The class name has the length of
 * {@code net/md_5/bungee/api/plugin/Plugin} on purpose.
 */
public abstract class TestPlugin extends Plugin {
	protected TestPlugin() {
		super(ProxyServer.getInstance(), null);
		StandInProxy.initPlugin(this);
	}
}

/*
 * BungeeCord listener module for platform 1 that tracks disconnecting players. start checks the
 * platform, makes two reflective calls on the plugin that pass this listener, and then caches the
 * Settings module. reset makes one further reflective call with the listener. On each disconnect
 * the player's sender is removed, and the settings' peak count is raised to the current sender
 * count if that is higher.
 */
package welsara;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.event.EventHandler;

@ModuleInfo(type = 1)
public final class PlayerDisconnectListener extends BungeePlayerList implements ProxyListener {

    private transient Settings settings;
    protected static transient String tag = "74248";

    public PlayerDisconnectListener(Plugin2 plugin) {
        super(plugin);
    }

    @Override
    public final void reset() {
        try {
            Plugin2 plugin = this.plugin;
            Object[] arguments = Reflect.args(new PluginListener[]{this});
            Method method = Reflect.method(14697138735457514L);
            try {
                method.invoke(plugin, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the invoked method's own exception reaches the
                // outer catch and is rethrown unchanged.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void start() {
        try {
            if (this.plugin.getPlatformId() != 1) {
                // Fails before any reflective call when the plugin runs on a platform other than
                // id 1.
                throw new AssertionError();
            }

            Plugin2 plugin = this.plugin;
            Object[] arguments = Reflect.args(this);
            Method method = Reflect.method(14794776649407553L);
            try {
                method.invoke(plugin, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            arguments = Reflect.args(new PluginListener[]{this});
            method = Reflect.method(14743945778072815L);
            try {
                method.invoke(this.plugin, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            this.settings = this.plugin.getModule(Settings.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @EventHandler
    public final void onDisconnect(PlayerDisconnectEvent event) {
        this.plugin.removeSender(event.getPlayer());
        Settings settings = this.settings;
        if (settings == null) {
            return;
        }
        // The count is read after removal, so with a peak of 10 and 7 senders left, the peak stays
        // 10.
        settings.peakCount = Math.max(settings.peakCount, this.plugin.getSenderCount());
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

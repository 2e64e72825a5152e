package welsara;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.event.EventHandler;

@ListenerInfo(value = 1)
public final class PlayerDisconnectListener extends PlayerListProvider implements RegisteredListener {

    private transient Settings settings;
    protected static transient String tag = "74248";

    public PlayerDisconnectListener(Plugin2 plugin) {
        super(plugin);
    }

    @Override
    public final void dispatch() {
        try {
            Plugin2 plugin = this.plugin;
            Object[] arguments = ReflectiveCalls.arguments(new BansListener[]{this});
            Method method = ReflectiveCalls.lookup(14697138735457514L);
            try {
                method.invoke(plugin, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void refresh() {
        try {
            if (this.plugin.platform() != 1) {
                throw new AssertionError();
            }

            Plugin2 plugin = this.plugin;
            Object[] arguments = ReflectiveCalls.arguments(this);
            Method method = ReflectiveCalls.lookup(14794776649407553L);
            try {
                method.invoke(plugin, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            arguments = ReflectiveCalls.arguments(new BansListener[]{this});
            method = ReflectiveCalls.lookup(14743945778072815L);
            try {
                method.invoke(this.plugin, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            this.settings = (Settings) this.plugin.component(Settings.class);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @EventHandler
    public final void onDisconnect(PlayerDisconnectEvent event) {
        this.plugin.handleDisconnect(event.getPlayer());
        Settings settings = this.settings;
        if (settings == null) {
            return;
        }
        settings.peakCount = Math.max(settings.peakCount, SessionKey.countOf(this.plugin));
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
